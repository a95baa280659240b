/*
 * Carries only the success flag read from the save-records mutation response.
 */
package app.mapper

data class SavePersonalizedStudiedRecordsApiEntity(
    val isSuccess: Boolean
)
