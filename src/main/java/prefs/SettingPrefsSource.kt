package prefs

/** The display and speech settings that settings.SettingPrefsSource reads from ScaleSettings. Written from that implementer. */
interface SettingPrefsSource {
    fun getTextSize(): Float
    fun isFuriganaEnabled(): Boolean
    fun getSpeechRate(): Float
}
