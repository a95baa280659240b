package billing

import android.content.Context

/** Decides when a result screen asks for a store review (RatingPromptController). */
interface QuizListener {
    fun shouldShowRatingPrompt(context: Context, questionCount: Int, correctCount: Int, alwaysShow: Boolean): Boolean

    fun markPromptShown(context: Context)
}
