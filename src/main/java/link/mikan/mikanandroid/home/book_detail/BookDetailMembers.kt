package link.mikan.mikanandroid.home.book_detail

import android.content.Context
import io.realm.Realm
import link.mikan.mikanandroid.data.model.util.LearningStatus
import link.mikan.mikanandroid.data.model.util.WordUtils
import link.mikan.mikanandroid.data.repository.UserManager
import link.mikan.mikanandroid.ui.book_list.HomeBookListViewModel
import link.mikan.mikanandroid.utils.ProStatusChecker
import link.mikan.mikanandroid.utils.StudySettingPrefs
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book
import link.prirovex.mikanandroid.legacy.domain.model.BookOutline
import ll.AccountManager
import ll.Category
import ml.WordSelector
import util.LaunchStateStore

// The names the older book detail calls on the built classes (written from its calls). Its study type is the
// drawer's rank mode ("Normal", "All" for every chapter, "Free", "Pay") and its learn type (0 new, 1 not remembered,
// 2 random, 3 relearn), which the drawer home's presenter reads to pick the chapters; the tutorial state is the
// app's launch state (-1 until a book detail has been gone through once).

/** A free plan may not relearn the words it learned (the drawer's Pro check). */
fun UserManager.isRelearnRestricted(context: Context): Boolean = !canUseRelearnLearnedWords(context)
fun UserManager.getWordCount(context: Context): Int = StudySettingPrefs.getWordCount(context)
fun UserManager.getStudyType(context: Context): String = AccountManager.getInstance().getRankMode(context)
fun UserManager.setStudyType(type: Int) = AccountManager.getInstance().setLearnType(type)
fun UserManager.setChapterRange(context: Context, range: String) = AccountManager.getInstance().setRankMode(context, range)
fun UserManager.isBookListSyncEnabled(context: Context): Boolean = prefs(context).getBoolean("book_list_sync", false)
fun UserManager.markBookDetailVisited(context: Context) = prefs(context).edit().putBoolean("book_detail_visited", true).apply()
private fun prefs(context: Context) = context.applicationContext.getSharedPreferences("book_detail", Context.MODE_PRIVATE)

fun ProStatusChecker.getLearnMode(context: Context): Int = lm.AppPrefs.getLearnMode(context)
fun StudySettingPrefs.getState(context: Context): Int = LaunchStateStore.getState(context)
fun StudySettingPrefs.setState(context: Context, state: Int) = LaunchStateStore.setState(context, state)

/** A relearning takes a session's words (the settings' word count). */
fun LearningStatus.getRelearnCount(realm: Realm, wordCount: Int): Int = wordCount

/** The studied words of the book being learned, by how well they are known. */
fun WordUtils.createSummary(realm: Realm, wordCount: Int): WordSelector.RelearnAvailability =
    AccountManager.getInstance().getCurrentCategory()?.let { WordSelector.getRelearnAvailability(realm, it) }
        ?: WordSelector.RelearnAvailability()

/** The same over each of the device's categories with these ids. */
fun WordUtils.createSummaryForCategories(realm: Realm, ids: Array<Int>): WordSelector.RelearnAvailability =
    WordSelector.RelearnAvailability().apply {
        ids.mapNotNull { realm.where(Category::class.java).equalTo("id", it).findFirst() }
            .map { WordSelector.getRelearnAvailability(realm, it) }
            .forEach {
                perfectCount += it.perfectCount; certainCount += it.certainCount; uncertainCount += it.uncertainCount
                unarchivedCount += it.unarchivedCount; todayLearnedCount += it.todayLearnedCount
            }
    }

/** A book of the PRO-only tag. */
val Book.isPro: Boolean get() = tagIds.contains("dcc76f82-c1f0-4a73-86d0-c574cea4a913")

/** The home's books are loaded again, so that the studied book's progress shows there. */
fun HomeBookListViewModel.updateOutline(outline: BookOutline) = refresh()
