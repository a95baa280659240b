package link.prirovex.mikanandroid.ui.test

import android.content.Context
import app.util.SettingsStore
import androidx.preference.PreferenceManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import data.UserPreferences
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.domain.entity.DailyStudyRecord
import link.prirovex.mikanandroid.legacy.HistoryItem
import timber.log.Timber
import util.StudyTypeResolver
import link.prirovex.mikanandroid.domain.model.Chapter
import link.prirovex.mikanandroid.domain.entity.Chapter as ChapterEntity

// The names the test view model reads, written over the built classes' own members: a chapter's
// category is its entity (its legacy category id, user-generated or not); the day's record by its
// study time and count (the day key stands for its user's record).

val Chapter.category: ChapterEntity get() = chapter

val ChapterEntity.legacyId: Int get() = legacyCategoryId

val DailyStudyRecord.studyTime: Long get() = studiedTime
val DailyStudyRecord.studyCount: Int get() = numberOfWords
val DailyStudyRecord.userId: String get() = date

// The names the four-choice test reads on the session's words, over the word each one holds: the
// choices the backend gives less the answer are the dummies.
val HistoryItem.id: String get() = wordId
val HistoryItem.headwordEn: String get() = spelling
val HistoryItem.meaningJa: String get() = meaning
val HistoryItem.sentence: String? get() = null
val HistoryItem.isSentenceCard: Boolean get() = false
val HistoryItem.isNewWord: Boolean get() = !isMemorized && missCount == 0 && score == 0
val HistoryItem.wrongCount: Int get() = missCount
val HistoryItem.proficiency: Double get() = score.toDouble()
val HistoryItem.dummyMeanings: List<String> get() = toWord()?.japaneseChoices.orEmpty().filter { it != meaning }.take(3)
val HistoryItem.dummyHeadwords: List<String> get() = toWord()?.englishChoices.orEmpty().filter { it != spelling }.take(3)

// The study settings the test reads (the settings screen's keys); the service mode 2 is the free mode.
fun StudyTypeResolver.getSelectedMode(context: Context): String = getTestType(context)
fun StudyTypeResolver.getLearnCount(context: Context): Int = prefs(context).getInt("learn_count", 10)
fun StudyTypeResolver.getServiceMode(context: Context): Int = SettingsStore.getMode(context)
fun StudyTypeResolver.getCategory(context: Context, default: String): String = prefs(context).getString("current_category", default) ?: default
fun StudyTypeResolver.isHintMode(context: Context): Boolean = prefs(context).getBoolean("test_hint_mode", false)

private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)

// The user's settings and records the test reads and keeps; pro is the app's subscription.
fun UserPreferences.isProUser(context: Context): Boolean =
    ((context.applicationContext as GeneratedComponentManagerHolder).generatedComponent() as AppComponent).subscriptionManager.isSubscribed()
fun UserPreferences.isSubscribed(context: Context): Boolean = isProUser(context)
fun UserPreferences.getEnableSkip(context: Context): Boolean = prefs(context).getBoolean("test_enable_skip", false)
fun UserPreferences.getComboCount(context: Context): Int = prefs(context).getInt("combo_count", 0)
fun UserPreferences.setComboCount(context: Context, count: Int) = prefs(context).edit().putInt("combo_count", count).apply()
fun UserPreferences.getCurrentRank(context: Context): Int = prefs(context).getInt("current_rank", 1)
fun UserPreferences.shouldShowMannerDialog(context: Context): Boolean = !prefs(context).getBoolean("manner_dialog_shown", false)
fun UserPreferences.setMannerDialogShown(context: Context) = prefs(context).edit().putBoolean("manner_dialog_shown", true).apply()
fun UserPreferences.updateLastStudied(context: Context) = prefs(context).edit().putLong("last_studied_at", System.currentTimeMillis()).apply()
/** The study sessions logged on the device. */
fun UserPreferences.getStudyCount(): Int = repository.LearnLogWriter.logs.size

// The view model's reading speed (normal) and the app's background state (logged).
val TestViewModel.playSpeed: Float get() = 1f
fun TestViewModel.setInBackground(inBackground: Boolean) = Timber.d("test in background: %b", inBackground)
