/*
 * Input for creating a plan, in which the reading and listening scores may be null.
 */
package app.mapper

data class SaveCreatePersonalizeUserToeicPlanInputApiEntity(
    val readingScore: Int?,
    val listeningScore: Int?,
    val goalTotalScore: Int,
    val examDate: String
)
