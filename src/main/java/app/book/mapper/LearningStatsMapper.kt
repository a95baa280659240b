/*
 * Converts the API learning-stats response into LearningStatsForBookDetailEntity. It first builds
 * the nested word and question counts, the optional daily summary and the weekly list as locals.
 * It then puts them together with the scalar fields, which are copied unchanged, into one
 * LearningStats.
 */
package app.book.mapper

import app.book.mapper.LearningStatsForBookDetailEntity.LearningStats.DailyLearningStats
import app.book.mapper.LearningStatsForBookDetailEntity.LearningStats.QuestionCount
import app.book.mapper.LearningStatsForBookDetailEntity.LearningStats.WeeklyLearningStats
import app.book.mapper.LearningStatsForBookDetailEntity.LearningStats.WordCount
import book.info.GetLearningStatsForBookDetailApiEntity

fun GetLearningStatsForBookDetailApiEntity.toLearningStatsEntity(): LearningStatsForBookDetailEntity {
    // A local reference to the API's learningStats, so the steps below read its fields without
    // repeating the receiver.
    val learningStats = this.learningStats
    val localWord = WordCount(
        total = learningStats.word.total,
        remembered = learningStats.word.remembered
    )
    val localQuestion = QuestionCount(
        total = learningStats.question.total,
        remembered = learningStats.question.remembered
    )
    // A null daily in the response stays null instead of failing; only a value that is present
    // gets converted.
    val localDaily = learningStats.daily?.let {
        DailyLearningStats(
            date = it.date,
            wordCount = it.wordCount,
            questionCount = it.questionCount,
            studiedTimeMs = it.studiedTimeMs
        )
    }
    // Keeps the order and number of the weekly entries; an empty API list gives an empty list.
    val localWeekly = learningStats.weekly.map {
        WeeklyLearningStats(
            date = it.date,
            wordCount = it.wordCount,
            questionCount = it.questionCount,
            studiedTimeMs = it.studiedTimeMs
        )
    }
    return LearningStatsForBookDetailEntity(
        learningStats = LearningStatsForBookDetailEntity.LearningStats(
            studiedTimeMs = learningStats.studiedTimeMs,
            streak = learningStats.streak,
            longestStreak = learningStats.longestStreak,
            studiedDays = learningStats.studiedDays,
            maxDailyStudiedWordCount = learningStats.maxDailyStudiedWordCount,
            word = localWord,
            question = localQuestion,
            daily = localDaily,
            weekly = localWeekly
        )
    )
}
