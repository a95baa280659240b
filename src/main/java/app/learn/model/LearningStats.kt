/*
 * Holds today's study counts and yesterday's daily word count, filled by the mapper from the card
 * learning stats query.
 */
package app.learn.model

data class LearningStats(
    val todayLearningStats: TodayLearningStats,
    val yesterdayLearningStats: YesterdayLearningStats
) {
    data class TodayLearningStats(
        val maxDailyStudiedWordCount: Int,
        val rememberedWordCount: Int,
        val dailyWordCount: Int
    )

    data class YesterdayLearningStats(
        val dailyWordCount: Int
    )
}
