/*
 * Declares the suspending BraviNex operations, each reporting success or failure through a Result.
 */
package app.migration

import bravinex.ExecuteBraviNexEntity
import bravinex.GetBraviNexInfoEntity

interface BraviNexInfoRepository {
    suspend fun getInfo(): Result<GetBraviNexInfoEntity>
    suspend fun executeMigration(): Result<ExecuteBraviNexEntity>
}
