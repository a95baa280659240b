package link.mikan.mikanandroid.domain.learning

import android.content.Context
import androidx.preference.PreferenceManager

/** The learner's records kept in the settings (written from the achievement list). */
class UserManager private constructor() {
    /** The most answers in a row the user got right. */
    fun getContinuousCorrectMaxCount(context: Context): Int =
        PreferenceManager.getDefaultSharedPreferences(context).getInt("continuous_correct_max_count", 0)

    companion object {
        private val manager = UserManager()

        @JvmStatic
        fun getInstance(): UserManager = manager
    }
}
