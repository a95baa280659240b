package app.home.model

data class LearningStats(
    val studiedTimeMs: Long,
    val longestStreak: Int,
    val streak: Int,
    val studiedDays: Int,
    val maxDailyStudiedWordCount: Int,
    val word: Pair2,
    val question: AudioPlayerState,
    val weekly: List<Question>,
    val daily: Question?
) {
    /**
     * Sum of the two counts, so the total depends on whatever count() returns for each.
     */
    val totalWordCount get() = word.count() + question.count()
}
