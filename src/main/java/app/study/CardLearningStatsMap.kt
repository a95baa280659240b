/*
 * Builds a CardLearningStatsEntity by reading the nested today and yesterday stats of
 * LearningStats. Only dailyWordCount is read from yesterdayLearningStats, and the three today
 * counts are copied unchanged.
 */
package app.study

import app.learn.model.LearningStats

/**
 * CardLearningStatsEntityに変換
 */
fun LearningStats.toCardLearningStatsEntity(): CardLearningStatsEntity {
    return CardLearningStatsEntity(
        todayLearningStats = CardLearningStatsEntity.TodayLearningStats(
            maxDailyStudiedWordCount = this.todayLearningStats.maxDailyStudiedWordCount,
            rememberedWordCount = this.todayLearningStats.rememberedWordCount,
            dailyWordCount = this.todayLearningStats.dailyWordCount,
        ),
        yesterdayLearningStats = CardLearningStatsEntity.YesterdayLearningStats(
            dailyWordCount = this.yesterdayLearningStats.dailyWordCount
        )
    )
}
