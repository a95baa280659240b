package repository

/**
 * Callers get a failed Result when the check itself cannot be completed.
 */
interface ForcedUpdatesRepository {
    /**
     * Forced update or kicked.
     * @return true if an update is required or the installed version is banned
     */
    suspend fun isForcedUpdates(): Result<Boolean>
}
