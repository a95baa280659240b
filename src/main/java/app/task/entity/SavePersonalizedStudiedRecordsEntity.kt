/*
 * Result of saving studied records, reduced to a success flag.
 */
package app.task.entity

data class SavePersonalizedStudiedRecordsEntity(
  val isSuccess: Boolean,
)
