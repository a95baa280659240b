/*
 * Reduces learning stats to a Question holding only the daily word count.
 */
package app.study.api

import app.graphql.LearningStatsQuery

/**
 * GraphQL の LearningStatsQuery.Data を Question に変換
 */
fun LearningStatsQuery.Data.toQuestionCount(): Question {
    // With no daily entry, wordCount becomes 0.
    val daily = this.learningStats.daily
    return Question(
        summary = Question.Summary(
            count = Question.Summary.Count(
                wordCount = daily?.wordCount ?: 0,
            ),
        ),
    )
}
