package link.mikan.mikanandroid.ui.test

import analytics.StudyLogger
import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import io.realm.Realm
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.data.model.util.WordUtils
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.utils.ErrorHandler
import link.prirovex.mikanandroid.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.HistoryItem
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book
import link.prirovex.mikanandroid.ui.test.TestButton
import link.prirovex.mikanandroid.ui.test.dummyHeadwords
import link.prirovex.mikanandroid.ui.test.dummyMeanings
import link.prirovex.mikanandroid.ui.test.isSentenceCard
import link.prirovex.mikanandroid.ui.test.sentence
import repository.BookContentRepository
import repository.WordStore
import sheet.BottomSheet

// The names the legacy four-choice test calls, over the built classes that hold them (written from
// its calls). Its word is the session's HistoryItem: the choices list the answer first (choice 1),
// then the dummies the backend gives; the answer's text, button, time and grade are the item's.

val HistoryItem.japaneseChoices: List<String> get() = listOf(meaning) + dummyMeanings
val HistoryItem.englishChoices: List<String> get() = listOf(spelling) + dummyHeadwords
val HistoryItem.isSentence: Boolean get() = isSentenceCard
val HistoryItem.supplement: String? get() = sentence
/** The choices' numbers in the word's list (1 is the answer). */
val HistoryItem.choiceIds: List<String> get() = japaneseChoices.indices.map { "${it + 1}" }
var HistoryItem.selectedText: String?
    get() = selectedAnswer
    set(value) { selectedAnswer = value }
var HistoryItem.selectedNumber: Int
    get() = selectedIndex
    set(value) { selectedIndex = value }
var HistoryItem.answerTime: Double
    get() = answerDuration
    set(value) { answerDuration = value }
var HistoryItem.valuation: String
    get() = grade
    set(value) { grade = value }
/** The word's deck group is its book (the group's company its publisher). */
val HistoryItem.category: Book get() = book ?: Book()
val Book.company: String get() = publisherId

fun TestButton.setChoice(index: Int, text: String?) = setIndexedText(index, text)

// The test's events are the four-choice test's study events.
fun StudyLogger.logTestStarted(category: String, rank: Int, isRankUpTest: Boolean, count: Int, hasStudied: Boolean, context: Context) =
    logStart(category, rank, isRankUpTest, count, hasStudied, context)
fun StudyLogger.logTestFinished(category: String, rank: Int, isRankUpTest: Boolean, count: Int, correct: Int, hasStudied: Boolean, isSoundEnabled: Boolean, time: Double, context: Context) =
    logFinish(category, rank, isRankUpTest, count, correct, hasStudied, isSoundEnabled, time, context)
fun StudyLogger.logTestQuit(category: String, rank: Int, isRankUpTest: Boolean, count: Int, correct: Int, hasStudied: Boolean, isSoundEnabled: Boolean, time: Double, context: Context) =
    logQuit(category, rank, isRankUpTest, count, correct, hasStudied, isSoundEnabled, time, context)

// The exit dialog is the study session's pause sheet.
fun BottomSheet.setListener(listener: BottomSheet.Callback) = setCallback(listener)
fun BottomSheet.isShowing(fragmentManager: FragmentManager): Boolean = isShown(fragmentManager)
fun BottomSheet.showDialog(fragmentManager: FragmentManager) = showSheet(fragmentManager)

fun ErrorHandler.report(error: Throwable) = handle(error)

// The book's content is the built repository's; the test's answers are recorded into it.
suspend fun BookContentRepository.fetch(bookId: String, chapterIds: List<String>): BookContent = getBookContent(bookId, chapterIds)
suspend fun BookContentRepository.save(bookContent: BookContent) = saveBookContent(bookContent)
fun BookContent.withLearnedWords(words: List<HistoryItem>, categoryId: Int): BookContent? = applyLegacyWordsRecorded(words)

// The user's records the test reads and keeps: the rank, the streak of right answers, the study
// test's time, whether the user has studied (a session is logged).
fun UserManager.getRank(context: Context): Int = getCurrentRankId(context)
fun UserManager.hasStudied(context: Context): Boolean = repository.LearnLogWriter.logs.isNotEmpty()
fun UserManager.getContinuousCorrectCount(context: Context): Int = AppPreferences.getInstance().getContinuousCorrectCount(context)
fun UserManager.setContinuousCorrectCount(context: Context, count: Int) = AppPreferences.getInstance().setContinuousCorrectCount(context, count)
fun UserManager.onTestCompleted(context: Context) = PreferenceManager.getDefaultSharedPreferences(context).edit()
    .putLong("last_test_completed_at", System.currentTimeMillis()).apply()

// A test with no words handed in takes the chosen category's words in the device's store.
fun WordUtils.getTestWords(realm: Realm, context: Context): MutableList<HistoryItem> =
    getCategoryWords(realm, UserManager.getInstance().getCategory(context), null, null, null).toMutableList()
fun WordUtils.getNotMasteredWords(context: Context, realm: Realm): MutableList<HistoryItem> =
    WordStore.words.values.filter { !it.isMastered }.toMutableList()
fun WordUtils.getMissTestWords(context: Context, realm: Realm, category: WordCategory, target: Int): MutableList<HistoryItem> =
    WordStore.words.values.filter { it.missCount > target || !it.isCorrect }.toMutableList()
