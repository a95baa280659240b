/*
 * Immutable snapshot of study statistics; weekly is always a list, but daily may be null.
 */
package app.home.model

data class LearningStats(
    val studiedTimeMs: Long,
    val longestStreak: Int,
    val streak: Int,
    val studiedDays: Int,
    val maxDailyStudiedWordCount: Int,
    val word: Word,
    val question: Question,
    val weekly: List<DailyLearningStats>,
    val daily: DailyLearningStats?
) {
    /**
     * A getter with no backing field, so it re-sums the word and question counts on every read.
     */
    val totalWordCount get() = word.count() + question.count()
}
