/*
 * Copies a UserToeicPlan into a ToeicPlanEntity and rebuilds its nested score as the entity's own
 * ToeicScore type.
 */
package app.task.entity

import app.mapper.UserToeicPlan

fun UserToeicPlan.toToeicPlanEntity(): ToeicPlanEntity =
    ToeicPlanEntity(
        id = id,
        toeicScore = ToeicPlanEntity.ToeicScore(
            listeningScore = this.toeicScore.listeningScore,
            readingScore = this.toeicScore.readingScore,
            goalTotalScore = this.toeicScore.goalTotalScore
        ),
        examDate = this.examDate
    )
