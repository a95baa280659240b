/*
 * Suspending contract for saving skill-check studied records for debugging, returning a Boolean
 * Result.
 */
package app.personalize

interface SaveSkillCheckStudiedRecordsForDebugUseCase {
    suspend fun saveSkillCheckStudiedRecordsForDebug(): Result<Boolean>
}
