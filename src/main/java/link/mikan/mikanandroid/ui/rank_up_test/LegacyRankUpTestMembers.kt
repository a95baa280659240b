package link.mikan.mikanandroid.ui.rank_up_test

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import hl.TestAnalytics
import link.mikan.mikanandroid.utils.EventBus
import link.mikan.mikanandroid.utils.ScreenHelper
import link.mikan.mikanandroid.utils.StudySettingPrefs
import link.prirovex.mikanandroid.legacy.Word2
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.domain.model.Chapter
import link.prirovex.mikanandroid.ui.test.TestButton
import ll.AccountManager
import ll.Category
import lm.AppPrefs
import util.SpeechPlayer
import ol.ProgressStore
import ql.BookContentRepository

// The names the Firestore-era rank-up test (LegacyRankUpTestActivity) calls, over the classes the Realm-era rank-up
// test runs on (written from its calls): the same events, user records, words, chapters and book content.

fun TestAnalytics.logRankUpTestStarted(category: String, rank: Int, count: Int, context: Context) = logRankUpAbandon(category, rank, count, context)
fun TestAnalytics.logRankUpTestFinished(category: String, rank: Int, count: Int, correct: Int, time: Double, context: Context) =
    logRankUp(category, rank, count, correct, time, context)
fun TestAnalytics.logRankUpTestStopped(category: String, rank: Int, count: Int, correct: Int, time: Double, context: Context) =
    logRankUpStop(category, rank, count, correct, time, context)

fun AccountManager.getConsecutiveCorrectCount(context: Context): Int = getStreak(context)
fun AccountManager.setConsecutiveCorrectCount(context: Context, count: Int) = saveProgress(context, count)
fun AccountManager.setCategory(context: Context, categoryId: Int) = setCategoryId(context, categoryId)
fun AccountManager.refreshUserData(context: Context) = updateStatus(context)
/** The rank the user must have reached for a passed test to unlock the next chapters: the book's unlocked rank. */
val Category.rankUpThreshold: Int get() = progress

// The word as the test asks it: its headword, its example, the four headwords and meanings (the answer first).
val Word2.term: String get() = text
val Word2.subText: String? get() = example
val Word2.termChoices: List<String> get() = words
val Word2.meaningChoices: List<String> get() = meanings
/** Asked before: the device holds a card record of it. */
val Word2.isRepeated: Boolean get() = !isFirst
val Word2.mistakeCount: Int get() = repeat
val Word2.answerTime: Double get() = elapsedSeconds
fun Word2.setAnswerIndex(index: Int) = setSelectedIndex(index)
fun Word2.setAnswerTime(seconds: Double) = setElapsedSeconds(seconds)
fun Word2.setValuation(valuation: String) = setScore(valuation)
fun Word2.setPerfect(perfect: Boolean) = setRemembered(perfect)

suspend fun ProgressStore.rankUp(bookId: String, chapters: List<Chapter>) = unlockChapters(bookId, chapters)
val Chapter.reference get() = chapter
suspend fun BookContentRepository.load(bookId: String, chapterIds: List<String>): BookContent = fetch(bookId, chapterIds)
fun BookContent.withResults(words: List<Word2>, skipUnlock: Boolean): BookContent? = updateStudyProgress(words, skipUnlock)

fun TestButton.getOriginalText(): String? = originalText

fun EventBus.playWord(context: Context, word: Word2) = SpeechPlayer.getInstance().speak(context, word)
fun EventBus.playCorrect(context: Context) = playCorrectSound(context)
fun EventBus.playIncorrect(context: Context) = playIncorrectSound(context)

/** The test's round counter of that name (the Realm-era test's count). */
fun StudySettingPrefs.getSetting(context: Context, name: String): Int = AppPrefs.getCount(context, name)

fun ScreenHelper.setKeepScreenOn(activity: Activity, keepOn: Boolean) =
    if (keepOn) activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
