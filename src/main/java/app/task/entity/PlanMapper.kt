/*
 * Converts create and update plan inputs into the mapper-layer inputs by copying each field one to
 * one, with no validation or defaults.
 */
package app.task.entity

import app.mapper.CreatePersonalizedToeicPlanInput
import app.mapper.UpdateToeicPlanInput

fun SaveCreatePersonalizeUserToeicPlanInputEntity.toCreatePlanEntity(): CreatePersonalizedToeicPlanInput {
    return CreatePersonalizedToeicPlanInput(
        readingScore = this.readingScore,
        listeningScore = this.listeningScore,
        goalTotalScore = this.goalTotalScore,
        examDate = this.examDate,
    )
}

/**
 * Does the same copy as the create mapping plus id; null reading or listening scores pass through
 * as null.
 */
fun SaveUpdatePersonalizeUserToeicPlanInputEntity.toUpdatePlanEntity(): UpdateToeicPlanInput {
    return UpdateToeicPlanInput(
        id = this.id,
        readingScore = this.readingScore,
        listeningScore = this.listeningScore,
        goalTotalScore = this.goalTotalScore,
        examDate = this.examDate,
    )
}
