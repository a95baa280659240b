package app.util

import android.content.Context
import androidx.preference.PreferenceManager

/** Values from the settings screen (the default shared preferences). */
object PreferenceSettingsStore {
    /** The pronunciation volume, 0..1; full volume until the user changes it. */
    fun getPronunciationVolume(context: Context): Float =
        PreferenceManager.getDefaultSharedPreferences(context).getInt("pronunciation_volume", 100) / 100f
}
