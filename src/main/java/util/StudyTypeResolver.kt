package util

import android.content.Context
import androidx.preference.PreferenceManager

/** The study's question type as the settings hold it (written from its callers, which hand it to each HistoryItem). */
object StudyTypeResolver {
    @JvmStatic
    fun getTestType(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString("quiz_type", "EnglishToJapanese") ?: "EnglishToJapanese"

    /** The question type a card is shown and read in (the card stack's name for it). */
    @JvmStatic
    fun resolve(context: Context): String? = getTestType(context)
}
