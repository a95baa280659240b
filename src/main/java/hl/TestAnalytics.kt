package hl

import android.content.Context
import analytics.StudyLogger
import ll.AccountManager

/**
 * The rank-up test's events (written from the Realm-era rank-up test), sent as the four-choice test's study events:
 * each answer, the test's start, its stop by the user and its end.
 */
object TestAnalytics {
    @JvmStatic
    fun logAnswer(context: Context, wordId: String, headword: String, answerType: String, startedAt: Long, answeredAt: Long,
                  attempt: Int, answer: String?, sessionId: String, isNew: Boolean, choices: List<String>, count: Int) =
        StudyLogger.logAnswer(context, bookName(context), wordId, headword, answerType, startedAt, answeredAt, attempt, answer,
            sessionId, isNew, choices, count)

    @JvmStatic
    fun logRankUpAbandon(category: String, rank: Int, count: Int, context: Context) =
        StudyLogger.logStart(category, rank, false, count, AccountManager.getInstance().isPro(context), context)

    @JvmStatic
    fun logRankUpStop(category: String, rank: Int, count: Int, correct: Int, time: Double, context: Context) =
        StudyLogger.logQuit(category, rank, false, count, correct, AccountManager.getInstance().isPro(context), false, time, context)

    @JvmStatic
    fun logRankUp(category: String, rank: Int, count: Int, correct: Int, time: Double, context: Context) =
        StudyLogger.logFinish(category, rank, false, count, correct, AccountManager.getInstance().isPro(context), false, time, context)

    private fun bookName(context: Context): String = AccountManager.getInstance().getCategory(context)?.name ?: ""
}
