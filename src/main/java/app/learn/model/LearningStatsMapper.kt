/*
 * Flattens the card learning stats query result into LearningStats.
 */
package app.learn.model

import app.graphql.GetCardLearningStatsQuery

/**
 * A null daily block gives a word count of 0, for both today and yesterday.
 */
fun GetCardLearningStatsQuery.Data.toLearningStats() =
    LearningStats(
        todayLearningStats = LearningStats.TodayLearningStats(
            maxDailyStudiedWordCount = todayLearningStats.maxDailyStudiedWordCount,
            rememberedWordCount = todayLearningStats.word.remembered,
            dailyWordCount = todayLearningStats.daily?.wordCount ?: 0
        ),
        yesterdayLearningStats = LearningStats.YesterdayLearningStats(
            dailyWordCount = yesterdayLearningStats.daily?.wordCount ?: 0
        )
    )
