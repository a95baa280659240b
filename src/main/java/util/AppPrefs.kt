package util

import android.content.Context
import androidx.preference.PreferenceManager
import app.util.SettingsStore

/** The study settings the speaking exam reads (written from it): question count and type as the settings hold them, and the competition it records its words under. */
object AppPrefs {
    fun getQuestionCount(context: Context): Int = SettingsStore.getQuestionCount(context)

    fun getTestType(context: Context): String = StudyTypeResolver.getTestType(context)

    fun getCompetition(context: Context, defaultValue: String): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString("key_competition", defaultValue) ?: defaultValue
}
