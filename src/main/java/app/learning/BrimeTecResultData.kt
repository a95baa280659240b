/*
 * Session outcome counts: the daily word count before the session, a personal best, swipes, and
 * today's and yesterday's daily figures.
 */
package app.learning

data class BrimeTecResultData(
  val beforeDailyWordCount: Int,
  val personalBestLearnedCount: Int,
  val swipeCount: Int,
  val todayLearningStats: TodayLearningStats,
  val yesterdayLearningStats: YesterdayLearningStats,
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
