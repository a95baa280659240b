package link.mikan.mikanandroid.utils

import android.content.Context
import androidx.preference.PreferenceManager

/** The older study screens' sound switch (written from their calls); on until the user turns it off. */
object SoundPreferences {
    private const val KEY = "key_sound_on"

    @JvmStatic fun isSoundOn(context: Context): Boolean = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY, true)

    @JvmStatic fun setSoundOn(context: Context, isSoundOn: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY, isSoundOn).apply()
}
