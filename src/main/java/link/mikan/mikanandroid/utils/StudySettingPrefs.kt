package link.mikan.mikanandroid.utils

import android.content.Context
import app.util.SettingsStore

/**
 * The older learn settings' names for the study settings, written from its calls: they are the app's own stored
 * settings (app.util.SettingsStore, which the built learn settings screen reads): the card (3) or test (2) mode,
 * the words per session, the question type and the red sheet.
 */
object StudySettingPrefs {
    @JvmStatic fun getStudyMode(context: Context): Int = SettingsStore.getMode(context)
    @JvmStatic fun setStudyMode(context: Context, mode: Int) = SettingsStore.setMode(context, mode)
    @JvmStatic fun getWordCount(context: Context): Int = SettingsStore.getVolume(context)
    @JvmStatic fun setWordCount(context: Context, count: Int) = SettingsStore.setVolume(context, count)
    /** A type never stored reads as English to Japanese, the four-choice view model's default. */
    @JvmStatic fun getQuestionType(context: Context): String = SettingsStore.getStudyMode(context) ?: "EnglishToJapanese"
    @JvmStatic fun setQuestionType(context: Context, type: String) = SettingsStore.setStudyMode(context, type)
    @JvmStatic fun isRedSheetEnabled(context: Context): Boolean = SettingsStore.isRedSheetEnabled(context)
    @JvmStatic fun setRedSheetEnabled(context: Context, enabled: Boolean) = SettingsStore.setRedSheetEnabled(context, enabled)
}
