package app.datasource

import android.content.Context
import app.util.PreferenceSettingsStore

/** The player settings the user chose; [playbackSpeed] is the volume restoreVolume goes back to. */
interface SettingPrefsSource {
    fun playbackSpeed(): Float

    /** The sound effects' volume (the test settings' sound-effect level). */
    fun soundEffectSetting(): Float
}

class SettingPrefsSourceImpl(private val context: Context) : SettingPrefsSource {
    override fun playbackSpeed(): Float = PreferenceSettingsStore.getPronunciationVolume(context)

    override fun soundEffectSetting(): Float = PreferenceSettingsStore.getSePosition(context)
}
