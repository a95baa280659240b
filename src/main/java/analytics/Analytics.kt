/*
 * Sends the card learning's start, quit, finish and per-answer events to the app's analytics, one
 * event for each call. Every parameter is put into the bundle as a string through a shared helper.
 */
package analytics

import android.content.Context
import android.os.Bundle
import link.mikan.mikanandroid.PrirovexApplication

/** The card learning's study events (written from LearnActivity's calls), sent to the app's analytics. */
object Analytics {
    /**
     * Each value goes through toString, so numbers and booleans arrive as text and a null becomes
     * the text "null"; a repeated key keeps its last value.
     */
    private fun log(context: Context, name: String, vararg params: Pair<String, Any?>) {
        PrirovexApplication.getAnalytics(context).logEvent(name, Bundle().apply { params.forEach { (k, v) -> putString(k, v.toString()) } })
    }

    fun logStart(bookName: String, rank: Int, count: Int, level: Int, context: Context) =
        log(context, "learn_start", "book" to bookName, "rank" to rank, "count" to count, "level" to level)

    fun logQuit(bookName: String, rank: Int, count: Int, level: Int, context: Context) =
        log(context, "learn_quit", "book" to bookName, "rank" to rank, "count" to count, "level" to level)

    /**
     * The finish event is logged under "learn_finish", with the total time and the count of
     * correct answers.
     */
    fun logCardsDepleted(bookName: String, rank: Int, count: Int, totalTime: Double, correctCount: Int, level: Int, context: Context) =
        log(context, "learn_finish", "book" to bookName, "rank" to rank, "count" to count, "time" to totalTime, "correct" to correctCount, "level" to level)

    /**
     * The "time" parameter is the difference of the two stamps, in their own unit: for example,
     * started 1000 and answered 3500 gives "2500".
     */
    fun logAnswer(context: Context, bookName: String, wordId: String, question: String, answer: String, startedAt: Long, answeredAt: Long,
                  cardCount: Int, repetition: Int, sessionId: String, correct: Boolean, sessionSize: Int, total: Int) =
        log(context, "learn_answer", "book" to bookName, "word_id" to wordId, "word" to question, "answer" to answer,
            "time" to (answeredAt - startedAt), "card" to cardCount, "repetition" to repetition, "session" to sessionId,
            "correct" to correct, "session_size" to sessionSize, "total" to total)
}
