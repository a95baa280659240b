/*
 * Turns repository learning stats into result screen data, combining them with the counts from the
 * session just finished. A repository failure passes through map unchanged; only a success is
 * transformed.
 */
package app.brimetec

import app.learning.BrimeTecResultData
import repository.brimetec.BrimeTecRepository

class FetchBrimeTecResultUseCaseImpl(
    private val brimeTecRepository: BrimeTecRepository
) : BrimeTecResultUseCase {
    override suspend fun fetch(
        learnedCount: Int,
        skippedCount: Int
    ): Result<BrimeTecResultData> {
        val learningStatsResult = brimeTecRepository.fetchLearningStats()
        return learningStatsResult.map { learningStats ->
            val todayLearningStats = learningStats.todayLearningStats
            val yesterdayLearningStats = learningStats.yesterdayLearningStats
            // beforeDailyWordCount subtracts this session's learned cards from today's total,
            // floored at zero: 30 today with 12 learned gives 18, while 10 with 12 gives 0.
            BrimeTecResultData(
                beforeDailyWordCount = (todayLearningStats.dailyWordCount - learnedCount).coerceAtLeast(
                    0
                ),
                personalBestLearnedCount = if (todayLearningStats.maxDailyStudiedWordCount > todayLearningStats.dailyWordCount) {
                    // The personal best is the larger of the stored maximum and today's count, so
                    // 45 today over a stored 40 shows 45.
                    todayLearningStats.maxDailyStudiedWordCount
                } else {
                    todayLearningStats.dailyWordCount
                },
                swipeCount = skippedCount + learnedCount,
                todayLearningStats = BrimeTecResultData.TodayLearningStats(
                    maxDailyStudiedWordCount = todayLearningStats.maxDailyStudiedWordCount,
                    rememberedWordCount = todayLearningStats.rememberedWordCount,
                    dailyWordCount = todayLearningStats.dailyWordCount
                ),
                yesterdayLearningStats = BrimeTecResultData.YesterdayLearningStats(
                    dailyWordCount = yesterdayLearningStats.dailyWordCount
                )
            )
        }
    }
}
