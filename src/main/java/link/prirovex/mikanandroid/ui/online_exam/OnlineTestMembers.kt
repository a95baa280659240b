/*
 * Adds the extension functions the online test calls on analytics, user preferences and the speech
 * player. The three log functions share one helper that puts each named value into a Bundle as a
 * string. The tutorial functions read and write the default shared preferences. The chime plays a
 * short tone only while sound is on, then frees its generator.
 */
package link.prirovex.mikanandroid.ui.online_exam

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import analytics.Analytics
import androidx.preference.PreferenceManager
import data.UserPreferences
import link.mikan.mikanandroid.PrirovexApplication
import util.SpeechPlayer

// The names the online test calls, written over the built classes (as the four-choice test's
// TestMembers.kt does): its answer, finish and rank-up events; the tutorial setting it turns off while
// it runs; the rank-up chime.

private fun log(context: Context, name: String, vararg params: Pair<String, Any?>) =
    PrirovexApplication.getAnalytics(context).logEvent(name, Bundle().apply { params.forEach { (k, v) -> putString(k, v.toString()) } })

/**
 * The time value is answeredAt minus startedAt, so an answer started at 1000 and given at 3500
 * logs "2500". Options are joined with commas, and a null answer is logged as the text "null".
 */
fun Analytics.logAnswerEvent(context: Context, bookName: String, wordId: String, question: String, result: String, startedAt: Long,
                             answeredAt: Long, changeCount: Int, answer: String?, sessionId: String, isFirstAnswer: Boolean,
                             options: List<String>, total: Int) =
    log(context, "online_test_answer", "book" to bookName, "word_id" to wordId, "word" to question, "result" to result,
        "time" to (answeredAt - startedAt), "change" to changeCount, "answer" to answer, "session" to sessionId,
        "first" to isFirstAnswer, "options" to options.joinToString(","), "total" to total)

fun Analytics.logTestComplete(testId: Int, doneCount: Int, context: Context) =
    log(context, "online_test_complete", "test_id" to testId, "done" to doneCount)

fun Analytics.logRankUpSelected(testId: Int, context: Context) = log(context, "online_test_start", "test_id" to testId)

private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)

fun UserPreferences.getTutorialBookName(context: Context): String = prefs(context).getString("tutorial_book_name", "") ?: ""

/**
 * With nothing stored, the tutorial setting reads as on.
 */
fun UserPreferences.getPreviousTutorialSetting(context: Context): Boolean = prefs(context).getBoolean("tutorial_setting", true)

/**
 * apply writes in the background, so this returns before the value reaches disk.
 */
fun UserPreferences.setTutorialSetting(context: Context, enabled: Boolean) = prefs(context).edit().putBoolean("tutorial_setting", enabled).apply()

/** The chime of a new rank, while the sound setting is on. */
fun SpeechPlayer.playRankUp(context: Context) {
    if (!isSoundEnabled(context)) return
    val generator = ToneGenerator(AudioManager.STREAM_MUSIC, 80)
    generator.startTone(ToneGenerator.TONE_CDMA_CONFIRM, 300)
    // The tone lasts 300 ms, so releasing the generator 400 ms later on the main thread lets the
    // tone finish first.
    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({ generator.release() }, 400)
}
