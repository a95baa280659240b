/*
 * Converts the GraphQL user TOEIC plan response into a GetUserTOEICPlanApiEntity by copying the
 * id, the exam date and the three score fields. It returns null when userToeicPlan is null.
 */
package app.mapper

import app.graphql.GetUserToeicPlanQuery

/**
 * Missing scores are passed through as null rather than replaced with zero.
 */
fun GetUserToeicPlanQuery.Data.toUserToeicPlan(): GetUserTOEICPlanApiEntity? {
    return userToeicPlan?.let { plan ->
        GetUserTOEICPlanApiEntity(
            id = plan.id,
            toeicScore = GetUserTOEICPlanApiEntity.ToeicScore(
                listeningScore = plan.toeicScore.listeningScore,
                readingScore = plan.toeicScore.readingScore,
                goalTotalScore = plan.toeicScore.goalTotalScore
            ),
            examDate = plan.examDate
        )
    }
}
