/*
 * Immutable study statistics: overall time, streaks and studied days, word and question counts
 * split into total and remembered, an optional single day's figures, and a list of per-day
 * figures.
 */
package app.studydata2

data class GetStudyDataApiEntity(
    val studiedTimeMs: Long,
    val streak: Int,
    val longestStreak: Int,
    val studiedDays: Int,
    val maxDailyStudiedWordCount: Int,
    val wordCount: WordCount,
    val questionCount: QuestionCount,
    val daily: DailyData?,
    val weekly: List<DailyData>,
) {

    data class DailyData(
        val date: String,
        val wordCount: Int,
        val questionCount: Int,
        val studiedTimeMs: Long,
    )

    data class WordCount(
        val total: Int,
        val remembered: Int,
    )

    data class QuestionCount(
        val total: Int,
        val remembered: Int,
    )
}
