package link.prirovex.mikanandroid.ui.learn

import android.content.Context
import androidx.preference.PreferenceManager
import data.UserPreferences
import link.prirovex.mikanandroid.domain.entity.StudiedWord
import link.prirovex.mikanandroid.legacy.HistoryItem

// The names the card learning's view model reads, written over the built classes' own members: a
// session word's study record is its word's id with the card counts of the session.
val HistoryItem.studiedWord: StudiedWord
    get() = StudiedWord(id = id, cardsCorrectCount = correctCount, cardsIncorrectCount = incorrectCount)

// The older preferences are set up once on the device.
fun UserPreferences.isInitialized(context: Context): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context).getBoolean("user_preferences_initialized", false)

fun UserPreferences.initialize(context: Context) =
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("user_preferences_initialized", true).apply()

// A card's two sides: the English headword is the answer to its Japanese meaning.
val HistoryItem.answerText: String get() = english
val HistoryItem.questionText: String get() = japanese
