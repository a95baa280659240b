package util

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * When to ask for a store review (written from its callers): the four-choice test counts the user's
 * right answers in a row; a wrong answer starts the count again. Whether the user was asked is kept.
 */
class ReviewPromptManager private constructor() {
    private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)

    fun hasAskedReview(context: Context): Boolean = prefs(context).getBoolean("asked_review", false)

    fun onCorrect(context: Context) = prefs(context).edit().putInt("review_correct_streak", prefs(context).getInt("review_correct_streak", 0) + 1).apply()

    fun onIncorrect(context: Context) = prefs(context).edit().putInt("review_correct_streak", 0).apply()

    companion object {
        private val shared = ReviewPromptManager()
        @JvmStatic fun getInstance(): ReviewPromptManager = shared
    }
}
