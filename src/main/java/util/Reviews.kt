package util

import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager

/** The store review request's outcome (written from LearnActivity's calls on the review flow's result), kept in the settings. */
object Reviews {
    private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)

    fun handleResult(context: Context, data: Intent?) = prefs(context).edit().putLong("reviewed_at", System.currentTimeMillis()).apply()

    fun onReviewed(context: Context) = prefs(context).edit().putString("review_result", "reviewed").apply()

    fun onReviewCanceled(context: Context) = prefs(context).edit().putString("review_result", "canceled").apply()
}
