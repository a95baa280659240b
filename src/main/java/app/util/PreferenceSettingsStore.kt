package app.util

import android.content.Context
import androidx.preference.PreferenceManager

/** Values from the settings screen (the default shared preferences). */
object PreferenceSettingsStore {
    /** The pronunciation volume, 0..1; full volume until the user changes it. */
    fun getPronunciationVolume(context: Context): Float =
        PreferenceManager.getDefaultSharedPreferences(context).getInt("pronunciation_volume", 100) / 100f

    // the test-setting sheet's sound page: the manner-mode switch and the two volume
    // levels, stored as the labels 大/中/小/消音
    private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)

    fun isMannerModeAvailable(context: Context): Boolean = prefs(context).getBoolean("manner_mode", true)

    fun setEnabledFlag(context: Context, enabled: Boolean) = prefs(context).edit().putBoolean("manner_mode", enabled).apply()

    fun setEffectVolume(context: Context, label: String) = prefs(context).edit().putString("effect_volume", label).apply()

    fun setVoiceVolume(context: Context, label: String) = prefs(context).edit().putString("voice_volume", label).apply()

    fun getPronouncePosition(context: Context): Float = levelOf(prefs(context).getString("effect_volume", "大"))

    fun getSePosition(context: Context): Float = levelOf(prefs(context).getString("voice_volume", "大"))

    private fun levelOf(label: String?): Float = when (label) {
        "大" -> 1.0f
        "中" -> 0.6f
        "小" -> 0.2f
        else -> 0f
    }

    // the learning settings' time limits, kept in seconds by TimeLimitPreference; 5 until
    // changed: the card's and the test's, in milliseconds
    fun getTimeoutMillis(context: Context): Int = prefs(context).getInt("key_preferences_limit_time_learn", 5) * 1000

    fun getChoicesTimeLimit(context: Context): Int = prefs(context).getInt("key_preferences_limit_time_test", 5) * 1000

    // the four-choice quiz's pause after a wrong answer, kept in seconds; 2 until changed
    fun getIntervalMillis(context: Context): Int = prefs(context).getInt("key_preferences_interval_time", 2) * 1000
}
