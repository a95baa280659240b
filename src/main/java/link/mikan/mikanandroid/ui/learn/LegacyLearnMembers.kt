package link.mikan.mikanandroid.ui.learn

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import app.util.PreferenceSettingsStore
import app.util.SettingsStore
import io.realm.Realm
import link.mikan.mikanandroid.AppToast
import link.mikan.mikanandroid.data.local.WordCategory
import link.mikan.mikanandroid.data.model.ScoreDetail
import link.mikan.mikanandroid.data.model.util.LearningStatus
import link.mikan.mikanandroid.data.model.util.WordUtils
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.legacy.model.LearnSummary
import link.mikan.mikanandroid.utils.ActivityResultHelper
import link.mikan.mikanandroid.utils.DebugLog
import link.mikan.mikanandroid.utils.ProStatus
import link.mikan.mikanandroid.utils.ErrorHandler
import link.mikan.mikanandroid.utils.ScreenHelper
import link.mikan.mikanandroid.utils.StudySettingPrefs
import link.prirovex.mikanandroid.domain.model.BookContent
import link.prirovex.mikanandroid.domain.model.BookCover
import link.mikan.mikanandroid.core.model.stats.RankUpTestStats
import repository.LearnLogWriter
import repository.WordStore
import swipe.CardAdapter
import timber.log.Timber
import util.StudyTypeResolver

// The names the legacy card learning calls, over the built classes that hold them (written from its
// calls). Its word is the category's word in the device's store (ScoreDetail, as the legacy word list
// has it); its category the drawer's, its user data.repository.UserManager.

fun ScoreDetail.getText(): String = english
fun ScoreDetail.getElapsedSeconds(): Double = answerDuration
fun ScoreDetail.setElapsedSeconds(seconds: Double) { answerDuration = seconds }
/** A word never answered before. */
fun ScoreDetail.isFirst(): Boolean = !isRemembered && missCount == 0 && answerDuration == 0.0

fun WordCategory.name(): String = name
fun WordCategory.id(): Int = id
/** Only the category's free words are learnt while the list shows them so (the word list's mode). */
fun WordCategory.isFilterEnabled(): Boolean = false

/** The cards take their side from the question type, not from the category. */
fun CardAdapter.setCategory(categoryId: Int) = Unit

fun UserManager.getRank(context: Context): Int = getCurrentRankId(context)
fun UserManager.getMode(): Int = studyMode
fun UserManager.getSelectedRelearnType(): Int = missTestTarget
fun UserManager.getStudyType(context: Context): String = StudyTypeResolver.getTestType(context)
fun UserManager.getTodayCount(context: Context): Int = LearnLogWriter.logs.sumOf { it.second.size }
fun UserManager.getTotalCount(context: Context): Int = WordStore.words.size
fun UserManager.setLastLearned(context: Context) = PreferenceManager.getDefaultSharedPreferences(context).edit()
    .putLong("last_learned_at", System.currentTimeMillis()).apply()
fun UserManager.setPurchased(context: Context, purchased: Boolean) = PreferenceManager.getDefaultSharedPreferences(context).edit()
    .putBoolean("purchased", purchased).apply()

fun DebugLog.w(message: String) = Timber.w(message)
/** Pro as the app's user checks say, over the app's context. */
fun ProStatus.isPro(): Boolean = AppToast.context?.let { UserManager.getInstance().isPro(it) } ?: false

// A round without words is told by a toast; a result handed back goes on to the opener.
fun ErrorHandler.reportNoCard(message: String) = AppToast.show(message)
fun ActivityResultHelper.onResult(activity: Activity, data: Intent?) = handle(activity, data)
fun ActivityResultHelper.notifyOk(activity: Activity) = activity.setResult(Activity.RESULT_OK)
fun ActivityResultHelper.notifyCancel(activity: Activity) = cancel(activity)

// The learning settings: the card's time limit, the cards a round, the mode and the time limit's text.
fun ScreenHelper.getTimeLimit(context: Context): Int = PreferenceSettingsStore.getTimeoutMillis(context)
fun StudySettingPrefs.getCardCount(context: Context): Int = SettingsStore.getQuestionCount(context)
fun StudySettingPrefs.getMode(context: Context, default: String): String = ScreenHelper.getTestLevel(context, default)
fun StudySettingPrefs.getTimeText(context: Context): String = "${PreferenceSettingsStore.getTimeoutMillis(context) / 1000}"

suspend fun RankUpTestStats.update(elapsedTime: Long, wordCount: Int, learnedCount: Int) = record(elapsedTime, wordCount, learnedCount)

// The words to learn are the category's words in the device's store; the ones not learned yet, or
// for a relearn those missed more than its target.
fun WordUtils.getLearnWords(realm: Realm, context: Context): MutableList<ScoreDetail> =
    getCategoryWords(realm, UserManager.getInstance().getCategory(context), null, null, null).toMutableList()
fun WordUtils.getNotMasteryWords(context: Context, realm: Realm): MutableList<ScoreDetail> =
    getLearnWords(realm, context).filter { !it.isLearned }.toMutableList()
fun WordUtils.getRelearnWords(context: Context, realm: Realm, category: WordCategory, relearnType: Int): MutableList<ScoreDetail> =
    getCategoryWords(realm, category, null, null, null).filter { it.missCount > relearnType }.toMutableList()

fun LearningStatus.getSummary(realm: Realm): LearnSummary = WordStore.words.values.partition { it.isRemembered }.let { (known, unknown) ->
    LearnSummary(known.map { it.wordId }.toSet(), unknown.map { it.wordId }.toSet())
}

// The learnt words go into the book's record; the Pro notice is for the user's own book.
fun BookContent.filter(words: List<ScoreDetail>, isFilterEnabled: Boolean): BookContent? = applyLegacyWords(words, false)
fun BookContent.getCover(): BookCover = bookCover
fun BookCover.isShown(): Boolean = !book.isOfficial
