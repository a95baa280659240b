/*
 * Implements BraviNexInfoRepository by delegating each call to a BraviNexRemoteDatasource and
 * mapping a successful result to its entity type.
 */
package app.migration

import bravinex.ExecuteBraviNexEntity
import bravinex.GetBraviNexInfoEntity
import bravinex.toExecuteBraviNexEntity
import bravinex.toGetBraviNexInfoEntity

import remote.BraviNexRemoteDatasource

class BraviNexInfoRepositoryImpl constructor(
    private val remoteDatasource: BraviNexRemoteDatasource
): BraviNexInfoRepository {
    /**
     * A failed datasource Result passes through map untouched, so callers receive the original
     * exception.
     */
    override suspend fun executeMigration(): Result<ExecuteBraviNexEntity> {
        return remoteDatasource.executeMigration().map { it.toExecuteBraviNexEntity() }
    }

    override suspend fun getInfo(): Result<GetBraviNexInfoEntity> {
        // The datasource result is converted with toGetBraviNexInfoEntity only when the
        // call succeeds.
        return remoteDatasource.getInfo().map { it.toGetBraviNexInfoEntity() }
    }
}
