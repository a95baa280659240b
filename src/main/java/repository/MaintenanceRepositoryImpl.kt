/*
 * Forwards maintenance lookups directly to the remote data source and returns its Result
 * unchanged, without caching or mapping.
 */
package repository

import app.content.MaintenanceInfo
import remotedatasource.MaintenancesRemoteDataSource

class MaintenanceRepositoryImpl(
    private val remoteDataSource: MaintenancesRemoteDataSource
) : MaintenanceRepository {

    override suspend fun getMaintenanceInfo(): Result<MaintenanceInfo> =
        remoteDataSource.getMaintenanceInfo()
}
