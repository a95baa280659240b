/*
 * Copies the learning-stats query result field by field into
 * GetLearningStatsForBookDetailApiEntity; the nested word, question, daily and weekly parts are
 * each rebuilt as the entity's own nested types rather than passed through.
 */
package book.info

import app.graphql.GetLearningStatsForBookDetailQuery
import book.info.GetLearningStatsForBookDetailApiEntity.LearningStats

fun GetLearningStatsForBookDetailQuery.Data.toLearningStats(): GetLearningStatsForBookDetailApiEntity {
    // Word and question counts are copied as given, with no check that remembered stays within
    // total.
    return GetLearningStatsForBookDetailApiEntity(
        learningStats = LearningStats(
            studiedTimeMs = learningStats.studiedTimeMs,
            streak = learningStats.streak,
            longestStreak = learningStats.longestStreak,
            studiedDays = learningStats.studiedDays,
            maxDailyStudiedWordCount = learningStats.maxDailyStudiedWordCount,
            word = LearningStats.WordCount(
                total = learningStats.word.total,
                remembered = learningStats.word.remembered,
            ),
            question = LearningStats.QuestionCount(
                total = learningStats.question.total,
                remembered = learningStats.question.remembered,
            ),
            daily = learningStats.daily?.let { daily ->
                LearningStats.DailyLearningStats(
                    date = daily.date,
                    wordCount = daily.wordCount,
                    questionCount = daily.questionCount,
                    studiedTimeMs = daily.studiedTimeMs,
                )
            },
            weekly = learningStats.weekly.map { weekly ->
                LearningStats.WeeklyLearningStats(
                    date = weekly.date,
                    wordCount = weekly.wordCount,
                    questionCount = weekly.questionCount,
                    studiedTimeMs = weekly.studiedTimeMs,
                )
            },
        )
    )
}
