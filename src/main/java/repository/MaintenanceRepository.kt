/*
 * Contract for fetching the current maintenance status as a Result.
 */
package repository

import app.content.MaintenanceInfo

interface MaintenanceRepository {
    suspend fun getMaintenanceInfo(): Result<MaintenanceInfo>
}
