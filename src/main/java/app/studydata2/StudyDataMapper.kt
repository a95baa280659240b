/*
 * Converts the GraphQL response into the entity field by field, taking everything from studyData
 * except the weekly list, which comes from weeklyStudyData.
 */
package app.studydata2

import app.graphql.GetStudyDataQuery

fun GetStudyDataQuery.Data.toEntity(): GetStudyDataApiEntity {
    val self = this.studyData

    return GetStudyDataApiEntity(
        studiedTimeMs = self.studiedTimeMs,
        streak = self.streak,
        longestStreak = self.longestStreak,
        studiedDays = self.studiedDays,
        maxDailyStudiedWordCount = self.maxDailyStudiedWordCount,
        wordCount = GetStudyDataApiEntity.WordCount(
            total = self.wordCount.total,
            remembered = self.wordCount.remembered,
        ),
        questionCount = GetStudyDataApiEntity.QuestionCount(
            total = self.questionCount.total,
            remembered = self.questionCount.remembered,
        ),
        daily = self.daily?.let {
            // A null daily section gives a null daily entry, not a default.
            GetStudyDataApiEntity.DailyData(
                date = it.date,
                wordCount = it.wordCount,
                questionCount = it.questionCount,
                studiedTimeMs = it.studiedTimeMs,
            )
        },
        weekly = this.weeklyStudyData.weekly.map {
            // Each weekly item becomes one DailyData in the same order, and an empty list stays
            // empty.
            GetStudyDataApiEntity.DailyData(
                date = it.date,
                wordCount = it.wordCount,
                questionCount = it.questionCount,
                studiedTimeMs = it.studiedTimeMs,
            )
        },
    )
}
