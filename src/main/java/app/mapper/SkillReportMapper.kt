/*
 * Converts the GraphQL user TOEIC skill report response into a GetUserTOEICSkillReportApiEntity.
 * The one extension function picks the skill check or usual fragment of the report and builds the
 * matching SkillReport variant. Both branches copy the same fields in the same way: predicted
 * scores with per-part listening and reading percentages, the user's skill subcategories with
 * their skill, category, rank and completion rate, and the last update timestamp. Category types
 * pass through toJcSkillType, ranks pass through toJcGrade, and percentages and completion rates
 * are converted to Float.
 */
package app.mapper

import app.graphql.UserTOEICSkillReportQuery
import app.graphql.toJcGrade
import app.graphql.toJcSkillType

/**
 * The result is null only when skillReports is null. If the report is present but neither fragment
 * is set, the result is a non-null entity whose toeicSkillReports is null, so callers must check
 * both levels.
 */
fun UserTOEICSkillReportQuery.Data.toSkillReport(): GetUserTOEICSkillReportApiEntity? {
    return skillReports?.let { userTOEICSkillReport ->
        val skillCheck = userTOEICSkillReport.onSkillCheckTOEICSkillReports
        val usual = userTOEICSkillReport.onUsualTOEICSkillReports

        // The wrapper entity is built whenever skillReports is non-null, and the when below
        // decides only the variant inside it.
        GetUserTOEICSkillReportApiEntity(
            toeicSkillReports = when {
                // Skill check is tested before usual, so a report with both fragments set maps as
                // SkillCheck.
                skillCheck != null -> {
                    // The subcategory list is mapped with map, so every entry is kept in order.
                    // Each entry becomes a UserEnglishSkillSubcategory whose EnglishSkill holds a
                    // freshly built EnglishSkillCategory.
                    GetUserTOEICSkillReportApiEntity.SkillReport.SkillCheck(
                        predictedTOEICScoreApiEntity = skillCheck.predictedTOEICScore.let {
                            // The reading and listening scores copy straight through. Each
                            // percentage list is mapped element by element, keeping its length,
                            // its order and each entry's part, while actualPercentage and
                            // goalPercentage are converted with toFloat.
                            PredictedToeicScore(
                                readingScore = it.readingScore,
                                listeningScore = it.listeningScore,
                                listeningCorrectPercentage = it.listeningCorrectPercentage.map { listeningCorrectPercentage ->
                                    PredictedTOEICScoreApiEntity.ListeningCorrectPercentage(
                                        part = listeningCorrectPercentage.part,
                                        actualPercentage = listeningCorrectPercentage.actualPercentage.toFloat(),
                                        goalPercentage = listeningCorrectPercentage.goalPercentage.toFloat()
                                    )
                                },
                                readingCorrectPercentage = it.readingCorrectPercentage.map { readingCorrectPercentage ->
                                    PredictedTOEICScoreApiEntity.ReadingCorrectPercentage(
                                        part = readingCorrectPercentage.part,
                                        actualPercentage = readingCorrectPercentage.actualPercentage.toFloat(),
                                        goalPercentage = readingCorrectPercentage.goalPercentage.toFloat()
                                    )
                                }
                            )
                        },
                        userEnglishSkillSubcategories = skillCheck.userEnglishSkillSubcategories.map { subcategory ->
                            GetUserTOEICSkillReportApiEntity.UserEnglishSkillSubcategory(
                                id = subcategory.id,
                                englishSkillApiEntity = EnglishSkill(
                                    id = subcategory.englishSkill.id,
                                    englishSkillCategoryApiEntity = EnglishSkillCategory(
                                        id = subcategory.englishSkill.englishSkillCategory.id,
                                        name = subcategory.englishSkill.englishSkillCategory.name,
                                        type = subcategory.englishSkill.englishSkillCategory.categoryType.toJcSkillType()
                                    ),
                                    name = subcategory.englishSkill.name,
                                    description = subcategory.englishSkill.description,
                                ),
                                rank = subcategory.rank.toJcGrade(),
                                currentRankCompletedRate = subcategory.currentRankCompletedRate.toFloat()
                            )
                        },
                        lastUpdatedAt = skillCheck.lastUpdatedAt
                    )
                }

                // The usual branch repeats the skill check mapping field for field, and only the
                // variant type differs. A change to one branch normally needs the same change in
                // the other, or the two report kinds will drift apart.
                usual != null -> {
                    GetUserTOEICSkillReportApiEntity.SkillReport.Usual(
                        predictedTOEICScoreApiEntity = usual.predictedTOEICScore.let {
                            // The score and percentage handling here matches the skill check
                            // branch, including the toFloat conversion of both percentages for
                            // every part.
                            PredictedToeicScore(
                                readingScore = it.readingScore,
                                listeningScore = it.listeningScore,
                                listeningCorrectPercentage = it.listeningCorrectPercentage.map { listeningCorrectPercentage ->
                                    PredictedTOEICScoreApiEntity.ListeningCorrectPercentage(
                                        part = listeningCorrectPercentage.part,
                                        actualPercentage = listeningCorrectPercentage.actualPercentage.toFloat(),
                                        goalPercentage = listeningCorrectPercentage.goalPercentage.toFloat()
                                    )
                                },
                                readingCorrectPercentage = it.readingCorrectPercentage.map { readingCorrectPercentage ->
                                    PredictedTOEICScoreApiEntity.ReadingCorrectPercentage(
                                        part = readingCorrectPercentage.part,
                                        actualPercentage = readingCorrectPercentage.actualPercentage.toFloat(),
                                        goalPercentage = readingCorrectPercentage.goalPercentage.toFloat()
                                    )
                                }
                            )
                        },
                        userEnglishSkillSubcategories = usual.userEnglishSkillSubcategories.map { subcategory ->
                            GetUserTOEICSkillReportApiEntity.UserEnglishSkillSubcategory(
                                id = subcategory.id,
                                englishSkillApiEntity = EnglishSkill(
                                    id = subcategory.englishSkill.id,
                                    englishSkillCategoryApiEntity = EnglishSkillCategory(
                                        id = subcategory.englishSkill.englishSkillCategory.id,
                                        name = subcategory.englishSkill.englishSkillCategory.name,
                                        type = subcategory.englishSkill.englishSkillCategory.categoryType.toJcSkillType()
                                    ),
                                    name = subcategory.englishSkill.name,
                                    description = subcategory.englishSkill.description
                                ),
                                rank = subcategory.rank.toJcGrade(),
                                currentRankCompletedRate = subcategory.currentRankCompletedRate.toFloat()
                            )
                        },
                        lastUpdatedAt = usual.lastUpdatedAt
                    )
                }

                else -> null
            }
        )
    }
}
