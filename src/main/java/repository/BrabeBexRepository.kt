/*
 * Declares suspend calls to synchronize and to add elapsed time, each wrapping its response in a
 * Result.
 */
package repository

import android.content.Context
import link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.response.SynchronizeResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.response.TimeAddResponse

interface BrabeBexRepository {
    suspend fun patchSynchronize(context: Context): Result<SynchronizeResponse>

    /**
     * Elapsed time is given in whole seconds.
     */
    suspend fun postTimeAdd(context: Context, requestElapsedTimeInSeconds: Long): Result<TimeAddResponse>
}
