package app.util

import android.content.Context
import androidx.preference.PreferenceManager

/** App settings kept in the default shared preferences. */
object SettingsStore : app.quiz.settings.LabelProvider {
    private const val KEY_MODE = "key_mode"

    /** The saved display mode; 0 when none was saved. */
    fun getMode(context: Context): Int =
        PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_MODE, 0)

    fun setMode(context: Context, mode: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_MODE, mode).apply()
    }

    // ---- the learning settings screen's values (settings) ----
    private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)

    /** The pronunciation speed step, 10..1000; 100 until changed. */
    fun getVolume(context: Context): Int = prefs(context).getInt("key_volume", 100)

    fun setVolume(context: Context, volume: Int) = prefs(context).edit().putInt("key_volume", volume).apply()

    /** The question direction ("EnglishToJapanese", "JapaneseToEnglish" or "Listening"); null before any pick. */
    fun getStudyMode(context: Context): String? = prefs(context).getString("key_study_mode", null)

    fun setStudyMode(context: Context, mode: String) = prefs(context).edit().putString("key_study_mode", mode).apply()

    fun isRedSheetEnabled(context: Context): Boolean = prefs(context).getBoolean("key_red_sheet", false)

    fun setRedSheetEnabled(context: Context, enabled: Boolean) = prefs(context).edit().putBoolean("key_red_sheet", enabled).apply()

    // the number of words one four-choice session asks; 10 until changed
    fun getQuestionCount(context: Context): Int = prefs(context).getInt("key_question_count", 10)

    // the card learning's settings (its mode and its count of words a fetch)
    override fun getLabel(context: Context): String? = getStudyMode(context)
    override fun getLabelColor(context: Context): Int = getQuestionCount(context)

    // the test-setting sheet's test option
    fun isAnkiAvailable(context: Context): Boolean = prefs(context).getBoolean("key_audio_enabled", false)

    fun setAudioEnabled(context: Context, isAudioEnabled: Boolean) = prefs(context).edit().putBoolean("key_audio_enabled", isAudioEnabled).apply()

    // the phrase and sentence exams: how many questions one exam asks; nothing sets it, 10 stands
    fun getExamQuestionCount(context: Context): Int = prefs(context).getInt("key_exam_question_count", 10)
}
