package util

import android.content.Context
import androidx.preference.PreferenceManager

/** The study's question type as the settings hold it (written from its callers, which hand it to each HistoryItem). */
object StudyTypeResolver {
    @JvmStatic
    fun getTestType(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString("quiz_type", "EnglishToJapanese") ?: "EnglishToJapanese"
}
