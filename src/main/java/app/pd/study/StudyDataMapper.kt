/*
 * Converts the API study-data object from app.studydata2 into GetStudyDataEntity, copying each
 * field one to one. The nested word and question counts and each daily record are rebuilt as the
 * entity's own types, so the result holds no API classes.
 */
package app.pd.study

fun app.studydata2.GetStudyDataApiEntity.toStudyDataEntity(): GetStudyDataEntity {
    return GetStudyDataEntity(
        studiedTimeMs = studiedTimeMs,
        streak = streak,
        longestStreak = longestStreak,
        studiedDays = studiedDays,
        maxDailyStudiedWordCount = maxDailyStudiedWordCount,
        wordCount = wordCount.let { GetStudyDataEntity.WordCount(total = it.total, remembered = it.remembered) },
        questionCount = questionCount.let {
            GetStudyDataEntity.QuestionCount(total = it.total, remembered = it.remembered)
        },
        daily = daily?.let {
            GetStudyDataEntity.DailyData(
                date = it.date,
                wordCount = it.wordCount,
                questionCount = it.questionCount,
                studiedTimeMs = it.studiedTimeMs
            )
        },
        weekly = weekly.map {
            GetStudyDataEntity.DailyData(
                date = it.date,
                wordCount = it.wordCount,
                questionCount = it.questionCount,
                studiedTimeMs = it.studiedTimeMs
            )
        }
    )
}
