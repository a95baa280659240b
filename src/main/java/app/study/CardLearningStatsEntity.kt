/*
 * Groups card learning counts for today and yesterday. Only today keeps the maximum daily studied
 * count and the remembered count.
 */
package app.study

data class CardLearningStatsEntity(
    val todayLearningStats: TodayLearningStats,
    val yesterdayLearningStats: YesterdayLearningStats
) {
    data class TodayLearningStats(
        val maxDailyStudiedWordCount: Int,
        val rememberedWordCount: Int,
        val dailyWordCount: Int,
    )

    data class YesterdayLearningStats(
        val dailyWordCount: Int,
    )
}
