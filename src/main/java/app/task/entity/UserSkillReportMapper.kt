/*
 * Maps the mapper-layer user skill report to the entity layer. It returns null when the report has
 * none, and otherwise rebuilds the same variant (SkillCheck or Usual) with every nested value
 * copied. Both branches do identical field-by-field copying and differ only in the subclass they
 * construct, so a change to one branch usually needs the same change in the other.
 */
package app.task.entity

fun app.mapper.UserSkillReport.toUserSkillReport(): GetUserTOEICSkillReportEntity? {
    val entity = this.toeicSkillReports

    // Returning null here means callers get null rather than an entity wrapping a null report, so
    // the result's toeicSkillReports is never null. The check also smart-casts the local entity to
    // non-null for the when below.
    if (entity == null) {
        return null
    }

    // The when has no else branch, so it compiles only while these two cases cover every subtype
    // of the API SkillReport; a new subtype needs its own branch.
    val userSkillReport = GetUserTOEICSkillReportEntity(
        toeicSkillReports = when (entity) {
            is app.mapper.GetUserTOEICSkillReportApiEntity.SkillReport.SkillCheck -> {
                GetUserTOEICSkillReportEntity.SkillReport.SkillCheck(
                    predictedTOEICScoreEntity = PredictedTOEICScoreEntity(
                        readingScore = entity.predictedTOEICScoreApiEntity.readingScore,
                        listeningScore = entity.predictedTOEICScoreApiEntity.listeningScore,
                        listeningCorrectPercentage = entity.predictedTOEICScoreApiEntity.listeningCorrectPercentage.map {
                            // Each list is mapped element by element, keeping order and size. For
                            // example, two listening parts with actual 0.6 and goal 0.8 become two
                            // ListeningCorrectPercentage entries with those same values, and an
                            // empty list stays empty.
                            PredictedTOEICScoreEntity.ListeningCorrectPercentage(
                                part = it.part,
                                actualPercentage = it.actualPercentage,
                                goalPercentage = it.goalPercentage,
                            )
                        },
                        readingCorrectPercentage = entity.predictedTOEICScoreApiEntity.readingCorrectPercentage.map {
                            PredictedTOEICScoreEntity.ReadingCorrectPercentage(
                                part = it.part,
                                actualPercentage = it.actualPercentage,
                                goalPercentage = it.goalPercentage,
                            )
                        },
                    ),
                    userEnglishSkillSubcategories = entity.userEnglishSkillSubcategories.map {
                        // englishSkillApiEntity and rank are passed through as the same objects,
                        // not converted.
                        GetUserTOEICSkillReportEntity.UserEnglishSkillSubcategory(
                            id = it.id,
                            englishSkillApiEntity = it.englishSkillApiEntity,
                            rank = it.rank,
                            currentRankCompletedRate = it.currentRankCompletedRate,
                        )
                    },
                    lastUpdatedAt = entity.lastUpdatedAt,
                )
            }

            is app.mapper.GetUserTOEICSkillReportApiEntity.SkillReport.Usual -> {
                // Does the same copying as the SkillCheck branch, wrapped as Usual so the report
                // kind survives the mapping.
                GetUserTOEICSkillReportEntity.SkillReport.Usual(
                    predictedTOEICScoreEntity = PredictedTOEICScoreEntity(
                        readingScore = entity.predictedTOEICScoreApiEntity.readingScore,
                        listeningScore = entity.predictedTOEICScoreApiEntity.listeningScore,
                        listeningCorrectPercentage = entity.predictedTOEICScoreApiEntity.listeningCorrectPercentage.map {
                            PredictedTOEICScoreEntity.ListeningCorrectPercentage(
                                part = it.part,
                                actualPercentage = it.actualPercentage,
                                goalPercentage = it.goalPercentage,
                            )
                        },
                        readingCorrectPercentage = entity.predictedTOEICScoreApiEntity.readingCorrectPercentage.map {
                            PredictedTOEICScoreEntity.ReadingCorrectPercentage(
                                part = it.part,
                                actualPercentage = it.actualPercentage,
                                goalPercentage = it.goalPercentage,
                            )
                        },
                    ),
                    userEnglishSkillSubcategories = entity.userEnglishSkillSubcategories.map {
                        GetUserTOEICSkillReportEntity.UserEnglishSkillSubcategory(
                            id = it.id,
                            englishSkillApiEntity = it.englishSkillApiEntity,
                            rank = it.rank,
                            currentRankCompletedRate = it.currentRankCompletedRate,
                        )
                    },
                    lastUpdatedAt = entity.lastUpdatedAt,
                )
            }
        },
    )

    return userSkillReport
}
