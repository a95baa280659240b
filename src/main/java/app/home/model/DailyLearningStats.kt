/*
 * One day's study totals, with the studied time in milliseconds.
 */
package app.home.model

data class DailyLearningStats(
    val wordCount: Int,
    val questionCount: Int,
    val date: String,
    val studiedTimeMs: Long
)
