package link.prirovex.mikanandroid.ui.test

import analytics.EventAction
import analytics.EventTracker
import analytics.IntentExtraKey
import analytics.TutorialEvents
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.preference.PreferenceManager
import app.notification.alarm.ReminderKind
import app.util.SettingsStore
import data.UserPreferences
import link.mikan.mikanandroid.utils.RewardPrefs
import link.mikan.mikanandroid.utils.ShareHelper
import link.prirovex.mikanandroid.legacy.HistoryItem
import link.prirovex.mikanandroid.legacy.data.firestore.entity.Book
import link.prirovex.mikanandroid.utils.DateParser
import repository.UserGeneratedWordRepository
import util.StudyTypeResolver

// The names the test result and its view model call, written over the built classes' own members.

/** What the result's retry starts (the settings' mode: 2 the test, 3 the cards, 4 speaking) and the question type. */
fun StudyTypeResolver.getLearnMode(context: Context): Int = SettingsStore.getMode(context)
fun StudyTypeResolver.setLearnMode(context: Context, mode: Int) = SettingsStore.setMode(context, mode)
fun StudyTypeResolver.getQuizType(context: Context): String = getTestType(context)
fun StudyTypeResolver.setQuizType(context: Context, type: String) =
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("quiz_type", type).apply()

private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)

fun UserPreferences.isSwipeGuideShown(context: Context): Boolean = prefs(context).getBoolean("swipe_guide_shown", false)
fun UserPreferences.getNickName(context: Context): String = getName(context)
fun UserPreferences.isProSubscribed(context: Context): Boolean = isProUser(context)
fun UserPreferences.setPaywallSeen(context: Context, seen: Boolean) = prefs(context).edit().putBoolean("paywall_seen", seen).apply()
/** A study record was saved: the last study time, as the test keeps it. */
fun UserPreferences.notifyStudyRecorded(context: Context) = updateLastStudied(context)

/** A word's place in the result's list: its order in its chapter. */
fun HistoryItem.sortKey(): Int = priority

/** A book of the older app (it keeps its legacy category ids). */
val Book.isLegacy: Boolean get() = legacyIds.isNotEmpty()

/** The chapter's words already stand among the user's own words. */
suspend fun UserGeneratedWordRepository.checkUserGeneratedWord(bookId: String, chapterId: String, isLegacy: Boolean): Boolean =
    runCatching { getWords(bookId, chapterId).isNotEmpty() }.getOrDefault(false)

fun IntentExtraKey.key(): String = stringVal
fun ReminderKind.key(): Int = id

fun DateParser.todayString(): String = getDateString(0)

fun RewardPrefs.grant(context: Context, key: String) =
    context.getSharedPreferences("rewards", Context.MODE_PRIVATE).edit().putInt(key, getRewardCount(context, key) + 1).apply()

/** An event with its screen (location) and element (target). */
fun EventTracker.logEvent(action: EventAction, data: HashMap<String, Any>?, location: String?, target: String?, abFlags: HashMap<String, String>?) =
    track(action, data, location, target, abFlags)

/** The test result tutorial's steps. */
fun TutorialEvents.logFirst() = EventTracker.track(EventAction.IMPRESSION_TUTORIAL_GUIDE, location = "screen_exam_result", target = "tutorial_first")
fun TutorialEvents.logSecond() = EventTracker.track(EventAction.IMPRESSION_TUTORIAL_GUIDE, location = "screen_exam_result", target = "tutorial_second")
fun TutorialEvents.logThird() = EventTracker.track(EventAction.IMPRESSION_TUTORIAL_GUIDE, location = "screen_exam_result", target = "tutorial_third")
fun TutorialEvents.logLast() = EventTracker.track(EventAction.IMPRESSION_TUTORIAL_GUIDE, location = "screen_exam_result", target = "tutorial_last")
fun TutorialEvents.logFinish() = EventTracker.track(EventAction.FINISH_TEST_RESULT_TUTORIAL, location = "screen_exam_result")

/** The result's picture as a resource address, and the share sheet with the message, the link and the picture. */
fun ShareHelper.getImageUri(context: Context, resId: Int): Uri =
    Uri.parse("android.resource://" + context.packageName + "/" + resId)

fun ShareHelper.share(activity: Activity, message: String, url: String, imageUri: Uri) {
    val intent = Intent(Intent.ACTION_SEND).setType("image/*")
        .putExtra(Intent.EXTRA_TEXT, message)
        .putExtra(Intent.EXTRA_SUBJECT, url)
        .putExtra(Intent.EXTRA_STREAM, imageUri)
    activity.startActivity(Intent.createChooser(intent, null))
}
