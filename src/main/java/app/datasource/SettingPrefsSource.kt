package app.datasource

import android.content.Context
import app.util.PreferenceSettingsStore

/** The player settings the user chose; [playbackSpeed] is the volume restoreVolume goes back to. */
interface SettingPrefsSource {
    fun playbackSpeed(): Float
}

class SettingPrefsSourceImpl(private val context: Context) : SettingPrefsSource {
    override fun playbackSpeed(): Float = PreferenceSettingsStore.getPronunciationVolume(context)
}
