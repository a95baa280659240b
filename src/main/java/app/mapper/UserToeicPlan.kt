/*
 * Holds a user's TOEIC plan: its id, the exam date, and optional listening, reading and goal
 * scores.
 */
package app.mapper

data class GetUserTOEICPlanApiEntity(
    val id: String,
    val toeicScore: ToeicScore,
    val examDate: String,
) {

    data class ToeicScore(
        val listeningScore: Int?,
        val readingScore: Int?,
        val goalTotalScore: Int?,
    )
}
