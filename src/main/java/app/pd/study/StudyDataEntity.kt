/*
 * Holds study statistics as plain data: totals and streaks, word and question counts, an optional
 * record for one day and a list of daily records for the week.
 */
package app.pd.study

data class GetStudyDataEntity(
    val studiedTimeMs: Long,
    val streak: Int,
    val longestStreak: Int,
    val studiedDays: Int,
    val maxDailyStudiedWordCount: Int,
    val wordCount: WordCount,
    val questionCount: QuestionCount,
    val daily: DailyData?,
    val weekly: List<DailyData>
) {
    data class WordCount(val total: Int, val remembered: Int)

    data class QuestionCount(val total: Int, val remembered: Int)

    data class DailyData(
        val date: String,
        val wordCount: Int,
        val questionCount: Int,
        val studiedTimeMs: Long
    ) {
        fun hasStudied(): Boolean {
            // A day counts as studied only when its time is above zero.
            return studiedTimeMs > 0
        }
    }

    fun hasStudiedThisWeek(): Boolean {
        // An empty weekly list gives false.
        return weekly.any { it.hasStudied() }
    }
}
