package zk

import repository.DailyStudyRecordRepository

/**
 * The user's study achievements for the learning history (written from LearnDataFragmentViewModel,
 * its caller): the streaks, the studied words and the week's words, read from the server's learning
 * stats. A failed load counts as no study.
 */
class AchievementRepository(private val dailyStudyRecordRepository: DailyStudyRecordRepository) {

    private suspend fun stats() = dailyStudyRecordRepository.fetchDailyLearningStats().getOrNull()

    suspend fun getLongestStudyStreak(): Int = stats()?.longestStreak ?: 0

    /** Whether the current streak is the longest one so far. */
    suspend fun isOnMaxStreak(): Boolean = stats()?.let { it.streak > 0 && it.streak >= it.longestStreak } ?: false

    suspend fun getCurrentStudyStreak(): Int = stats()?.streak ?: 0

    suspend fun getTotalStudiedWordCount(): Int = stats()?.word?.studiedCount ?: 0

    /** The words studied in the last seven days, today included. */
    suspend fun getNumberOfWordsForWeek(): Int = stats()?.weekly?.sumOf { it.wordCount } ?: 0
}
