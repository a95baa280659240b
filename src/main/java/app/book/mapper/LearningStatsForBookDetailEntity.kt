/*
 * Holds learning statistics for a book's detail view: study time, streaks, studied days, word and
 * question counts, an optional one-day summary and a list of weekly entries.
 */
package app.book.mapper

data class LearningStatsForBookDetailEntity(
    val learningStats: LearningStats
) {
    data class LearningStats(
        val studiedTimeMs: Long,
        val streak: Int,
        val longestStreak: Int,
        val studiedDays: Int,
        val maxDailyStudiedWordCount: Int,
        val word: WordCount,
        val question: QuestionCount,
        val daily: DailyLearningStats?,
        val weekly: List<WeeklyLearningStats>
    ) {
        data class WordCount(
            val total: Int,
            val remembered: Int
        )

        data class QuestionCount(
            val total: Int,
            val remembered: Int
        )

        /**
         * Present only when daily is non-null in LearningStats; the weekly entries use the same
         * four fields but have no derived total.
         */
        data class DailyLearningStats(
            val date: String,
            val wordCount: Int,
            val questionCount: Int,
            val studiedTimeMs: Long
        ) {
            /**
             * Computed on each read rather than stored, so it always matches the two counts; for
             * example, 12 words and 3 questions give 15.
             */
            val totalItemCount: Int
                get() = wordCount + questionCount
        }

        data class WeeklyLearningStats(
            val date: String,
            val wordCount: Int,
            val questionCount: Int,
            val studiedTimeMs: Long
        )
    }

    override fun toString(): String {
        return "GetLearningStatsForBookDetailEntity(learningStats=$learningStats)"
    }
}
