package ql

import android.content.Context

/** Whether a rank-up test's result opens the rank-up (written from the Realm-era rank-up result's view model). */
class ReviewRepository {
    /** Ready when the test had words and as many were remembered (all of them, when allRequired). */
    fun isReady(context: Context, wordCount: Int, rememberedCount: Int, allRequired: Boolean): Boolean =
        wordCount > 0 && (if (allRequired) rememberedCount >= wordCount else rememberedCount > 0)
}
