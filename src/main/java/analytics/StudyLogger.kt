/*
 * Logs the four-choice test's start, quit, finish and each answer as analytics events, with every
 * parameter converted to text. Quit and finish send the same parameters and differ only in the
 * event name.
 */
package analytics

import android.content.Context
import android.os.Bundle
import link.mikan.mikanandroid.PrirovexApplication

/** The four-choice test's study events (written from TestActivity's calls), sent to the app's analytics. */
object StudyLogger {
    /**
     * Values are stored with toString, so a null duration or answer is sent as the text "null",
     * and booleans as "true" or "false".
     */
    private fun log(context: Context, name: String, vararg params: Pair<String, Any?>) {
        PrirovexApplication.getAnalytics(context).logEvent(name, Bundle().apply { params.forEach { (k, v) -> putString(k, v.toString()) } })
    }

    fun logStart(bookName: String, rank: Int, isFree: Boolean, count: Int, isSubscribed: Boolean, context: Context) =
        log(context, "test_start", "book" to bookName, "rank" to rank, "free" to isFree, "count" to count, "subscribed" to isSubscribed)

    /**
     * Quit sends the correct count reached so far and whether a review was asked, under
     * "test_quit".
     */
    fun logQuit(bookName: String, rank: Int, isFree: Boolean, count: Int, correct: Int, isSubscribed: Boolean, askedReview: Boolean, duration: Double?, context: Context) =
        log(context, "test_quit", "book" to bookName, "rank" to rank, "free" to isFree, "count" to count, "correct" to correct,
            "subscribed" to isSubscribed, "asked_review" to askedReview, "duration" to duration)

    /**
     * Same parameters as quit; only the event name "test_finish" differs.
     */
    fun logFinish(bookName: String, rank: Int, isFree: Boolean, count: Int, correct: Int, isSubscribed: Boolean, askedReview: Boolean, duration: Double?, context: Context) =
        log(context, "test_finish", "book" to bookName, "rank" to rank, "free" to isFree, "count" to count, "correct" to correct,
            "subscribed" to isSubscribed, "asked_review" to askedReview, "duration" to duration)

    /**
     * The choices are joined with commas into a single string, so ["a", "b"] is sent as "a,b". The
     * "time" parameter is answeredAt minus startedAt.
     */
    fun logAnswer(context: Context, bookName: String, wordId: String, headwordEn: String, answerType: String, startedAt: Long, answeredAt: Long,
                  attempt: Int, answer: String?, sessionId: String, isNew: Boolean, choices: List<String>, count: Int) =
        log(context, "test_answer", "book" to bookName, "word_id" to wordId, "word" to headwordEn, "type" to answerType,
            "time" to (answeredAt - startedAt), "attempt" to attempt, "answer" to answer, "session" to sessionId, "new" to isNew,
            "choices" to choices.joinToString(","), "count" to count)
}
