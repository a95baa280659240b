/*
 * Holds a learning-stats snapshot for a book-detail view, filled by toLearningStats from the
 * matching query result.
 */
package book.info

data class GetLearningStatsForBookDetailApiEntity(
    val learningStats: LearningStats,
) {
    /**
     * daily is null when the query returned no daily entry; weekly is never null but may be empty.
     */
    data class LearningStats(
        val studiedTimeMs: Long,
        val streak: Int,
        val longestStreak: Int,
        val studiedDays: Int,
        val maxDailyStudiedWordCount: Int,
        val word: WordCount,
        val question: QuestionCount,
        val daily: DailyLearningStats?,
        val weekly: List<WeeklyLearningStats>,
    ) {
        data class DailyLearningStats(
            val date: String,
            val wordCount: Int,
            val questionCount: Int,
            val studiedTimeMs: Long,
        )

        data class QuestionCount(
            val total: Int,
            val remembered: Int,
        )

        /**
         * Same fields as DailyLearningStats; the date stays the string the query gave, with no
         * parsing.
         */
        data class WeeklyLearningStats(
            val date: String,
            val wordCount: Int,
            val questionCount: Int,
            val studiedTimeMs: Long,
        )

        data class WordCount(
            val total: Int,
            val remembered: Int,
        )
    }
}
