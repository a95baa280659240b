/*
 * Sends each card-learning event through one helper, which puts every parameter into a Bundle and
 * logs it under the event's name. Start, finish and exit share category, rank, count and type
 * keys, so they line up.
 */
package link.mikan.mikanandroid.legacy.analytics

import android.content.Context
import android.os.Bundle
import link.mikan.mikanandroid.PrirovexApplication

/** The legacy card learning's study events (written from its calls), sent to the app's analytics as the test's are. */
object AnalyticsTracker {
    /**
     * Every value goes through toString, so numbers arrive as text and a null arrives as the
     * string "null".
     */
    private fun log(context: Context, name: String, vararg params: Pair<String, Any?>) =
        PrirovexApplication.getAnalytics(context).logEvent(name, Bundle().apply { params.forEach { (k, v) -> putString(k, v.toString()) } })

    /**
     * The time sent is answeredAt minus startedAt: for example, 5000 and 3200 give 1800, in
     * whatever unit the two stamps share.
     */
    fun logAnswer(context: Context, wordId: String, text: String, result: String, startedAt: Long, answeredAt: Long, missCount: Int,
                  attempt: Int, sessionId: String, learned: Boolean, count: Int, elapsedMillis: Int) =
        log(context, "card_answer", "word_id" to wordId, "word" to text, "result" to result, "time" to (answeredAt - startedAt),
            "miss" to missCount, "attempt" to attempt, "session" to sessionId, "learned" to learned, "count" to count, "elapsed" to elapsedMillis)

    fun logStart(category: String, rank: Int, count: Int, studyType: String, context: Context) =
        log(context, "card_start", "category" to category, "rank" to rank, "count" to count, "type" to studyType)

    fun logFinish(category: String, rank: Int, count: Int, seconds: Double, misses: Int, studyType: String, context: Context) =
        log(context, "card_finish", "category" to category, "rank" to rank, "count" to count, "time" to seconds, "miss" to misses, "type" to studyType)

    fun logExit(category: String, rank: Int, count: Int, studyType: String, context: Context) =
        log(context, "card_exit", "category" to category, "rank" to rank, "count" to count, "type" to studyType)
}
