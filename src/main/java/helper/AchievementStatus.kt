package helper

import android.content.Context
import androidx.preference.PreferenceManager

/** Whether the last test was achieved in full, every word remembered (written from the test result's calls). */
class AchievementStatus private constructor() {
    fun markComplete(context: Context) = save(context, true)

    fun markIncomplete(context: Context) = save(context, false)

    fun isComplete(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("last_test_achieved", false)

    private fun save(context: Context, achieved: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("last_test_achieved", achieved).apply()

    companion object {
        private val status = AchievementStatus()

        @JvmStatic
        fun get(): AchievementStatus = status
    }
}
