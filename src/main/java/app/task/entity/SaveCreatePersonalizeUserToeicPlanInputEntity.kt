/*
 * Input for creating a plan; reading and listening scores may be null.
 */
package app.task.entity

data class SaveCreatePersonalizeUserToeicPlanInputEntity(
  val readingScore: Int?,
  val listeningScore: Int?,
  val goalTotalScore: Int,
  val examDate: String,
)
