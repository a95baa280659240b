/*
 * Has the same fields as the create input, plus the id of the plan to update.
 */
package app.mapper

data class SaveUpdatePersonalizeUserToeicPlanInputApiEntity(
    val id: String,
    val readingScore: Int?,
    val listeningScore: Int?,
    val goalTotalScore: Int,
    val examDate: String
)
