/*
 * Implements the BrabeBex repository by passing each call straight to the injected client and
 * returning its Result unchanged.
 */
package repository

import android.content.Context
import link.mikan.mikanandroid.data.datasource.remote.api.study_cast.BrabeBexClient
import link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.response.SynchronizeResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.response.TimeAddResponse

/**
 * Pure delegation to BrabeBexClient; errors and threading are whatever the client provides.
 */
class BrabeBexRepositoryImpl(private val client: BrabeBexClient) : BrabeBexRepository {
    override suspend fun patchSynchronize(context: Context): Result<SynchronizeResponse> {
        // No retry or mapping happens here.
        return client.patchSynchronize(context)
    }

    override suspend fun postTimeAdd(
        context: Context,
        requestElapsedTimeInSeconds: Long
    ): Result<TimeAddResponse> {
        // The interface's requestElapsedTimeInSeconds becomes the client's time argument, and the
        // value passes through without conversion.
        return client.postTimeAdd(
            context = context,
            time = requestElapsedTimeInSeconds
        )
    }
}
