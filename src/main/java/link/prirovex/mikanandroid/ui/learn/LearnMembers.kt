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

// The names the card learning screen reads on a session's words: the times a card came round again,
// the seconds spent on it (the answer time the card and choice answers share) and its English side.
val HistoryItem.repetition: Int get() = reviewCount
var HistoryItem.answerTime: Double
    get() = answerDuration
    set(value) { answerDuration = value }
val HistoryItem.question: String get() = english

// A book the user made is no official one.
val link.prirovex.mikanandroid.legacy.data.firestore.entity.Book.isCustom: Boolean get() = !isOfficial

// The user's membership is the plan the app keeps (AppPreferences' plan type): 0 free, above it a paid plan.
fun UserPreferences.getMembershipType(): Int =
    link.mikan.mikanandroid.AppToast.context?.let { link.mikan.mikanandroid.data.model.AppPreferences.getInstance().getPlanType(it).ordinal } ?: 0
// The user's figures the finish dialog shows, kept on the device.
fun UserPreferences.getLevel(context: Context): Int = PreferenceManager.getDefaultSharedPreferences(context).getInt("current_level", 1)
fun UserPreferences.getTestedCount(context: Context): Int = repository.WordStatus.mastered.values.sumOf { it.size }
fun UserPreferences.getTotalWordCount(context: Context): Int = PreferenceManager.getDefaultSharedPreferences(context).getInt("total_word_count", 0)
fun UserPreferences.setReviewed(context: Context, reviewed: Boolean) =
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("asked_review", reviewed).apply()

// The card's sound needs the network; the view model loads nothing by it (logged).
fun LearnViewModel.setNetworkAvailable(available: Boolean) = timber.log.Timber.d("learn network available: %b", available)
