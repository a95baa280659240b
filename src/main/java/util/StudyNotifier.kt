package util

import android.content.Context
import androidx.preference.PreferenceManager

/** Records that the user studied now, for the study reminders (written from its callers); the review flag says the session was a review. */
object StudyNotifier {
    fun notifyLearned(context: Context, isReview: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putLong(if (isReview) "last_reviewed_at" else "last_learned_at", System.currentTimeMillis()).apply()
    }
}
