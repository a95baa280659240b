package util

import android.content.Context
import androidx.preference.PreferenceManager

/** Whether a study session is going on (written from LearnActivity's call: off once the cards are done). */
object AppLifecycle {
    fun setActive(context: Context, active: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("study_active", active).apply()
}
