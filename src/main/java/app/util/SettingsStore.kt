package app.util

import android.content.Context
import androidx.preference.PreferenceManager

/** App settings kept in the default shared preferences. */
object SettingsStore {
    private const val KEY_MODE = "key_mode"

    /** The saved display mode; 0 when none was saved. */
    fun getMode(context: Context): Int =
        PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_MODE, 0)

    fun setMode(context: Context, mode: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_MODE, mode).apply()
    }
}
