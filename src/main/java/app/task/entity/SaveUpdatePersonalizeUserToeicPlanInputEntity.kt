/*
 * Plan update input: like the create input but identified by id.
 */
package app.task.entity

data class SaveUpdatePersonalizeUserToeicPlanInputEntity(
  val id: String,
  val readingScore: Int?,
  val listeningScore: Int?,
  val goalTotalScore: Int,
  val examDate: String,
)
