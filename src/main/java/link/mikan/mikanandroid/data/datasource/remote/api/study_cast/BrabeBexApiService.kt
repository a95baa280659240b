package link.mikan.mikanandroid.data.datasource.remote.api.study_cast

import link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.request.SynchronizeBody
import link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.request.TimeAddBody
import link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.response.SynchronizeResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.response.TimeAddResponse
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST

/**
 * Returning Result requires a call adapter that wraps responses; plain Retrofit cannot return
 * Result. The Results are never null: they are declared nullable because Retrofit hands them back
 * boxed, also when the reply comes before the caller suspends, and only a nullable Result is taken
 * boxed on that path.
 */
interface BrabeBexApiService {

    @POST("api/v1/studyCasts/timeAdd")
    suspend fun postTimeAdd(
        @Body body: TimeAddBody
    ): Result<TimeAddResponse>?

    /**
     * PATCH with the whole body; only the user key is sent.
     */
    @PATCH("api/v1/studyCasts/synchronize")
    suspend fun patchSynchronize(
        @Body body: SynchronizeBody
    ): Result<SynchronizeResponse>?

}
