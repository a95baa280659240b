package link.mikan.mikanandroid.utils

import android.content.Context
import androidx.preference.PreferenceManager
import app.util.SettingsStore
import util.StudyTypeResolver

/**
 * The study settings the legacy test reads (written from its calls), over the app's stored settings:
 * the study mode (2: the rank-up test, 3: the miss test), the question type, the red sheet, the words a
 * test asks and its level.
 */
object ScreenHelper {
    @JvmStatic fun getStudyMode(context: Context): Int = StudySettingPrefs.getStudyMode(context)
    @JvmStatic fun getTestType(context: Context): String = StudyTypeResolver.getTestType(context)
    @JvmStatic fun isRedSheetEnabled(context: Context): Boolean = SettingsStore.isRedSheetEnabled(context)
    @JvmStatic fun getWordLimit(context: Context): Int = SettingsStore.getQuestionCount(context)
    @JvmStatic fun getTestLevel(context: Context, default: String): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString("test_level", default) ?: default
}
