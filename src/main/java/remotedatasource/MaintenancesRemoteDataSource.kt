/*
 * Contract for fetching maintenance info as a Result.
 */
package remotedatasource

import app.content.MaintenanceInfo

interface MaintenancesRemoteDataSource {

  suspend fun getMaintenanceInfo(): Result<MaintenanceInfo>

}
