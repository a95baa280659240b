package link.mikan.mikanandroid.utils

import android.content.Context
import app.util.PreferenceSettingsStore

/**
 * The legacy test's times in milliseconds (written from its calls), from the learning settings: the
 * pause after a wrong answer and the time limit of a word; a sentence takes twice a word's.
 */
object ScreenMetrics {
    @JvmStatic fun getNextQuestionDelay(context: Context): Int = PreferenceSettingsStore.getIntervalMillis(context)
    @JvmStatic fun getWordTimeLimit(context: Context): Int = PreferenceSettingsStore.getChoicesTimeLimit(context)
    @JvmStatic fun getSentenceTimeLimit(context: Context): Int = getWordTimeLimit(context) * 2
}
