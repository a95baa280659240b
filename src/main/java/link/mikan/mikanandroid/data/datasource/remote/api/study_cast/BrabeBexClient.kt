package link.mikan.mikanandroid.data.datasource.remote.api.study_cast

import android.content.Context
import link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.request.SynchronizeBody
import link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.request.TimeAddBody
import link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.response.SynchronizeResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.study_cast.response.TimeAddResponse
import link.mikan.mikanandroid.data.model.AppPreferences

/**
 * Both calls read the stored BrabeBex user key at call time, so a changed key is used
 * immediately.
 */
class BrabeBexClient(
    private val service: BrabeBexApiService
) {

    /**
     * 時間加算
     */
    suspend fun postTimeAdd(
        context: Context,
        time: Long
    ): Result<TimeAddResponse> {
        // The key is sent as stored, even if empty, without checking.
        val userKeyBrabeBex =
            AppPreferences.getInstance().getUserKeyBrabeBex(context)
        // The app id is fixed to english for every time addition.
        val body = TimeAddBody(
            userKey = userKeyBrabeBex,
            category = "english",
            time = time
        )
        return service.postTimeAdd(body)!!
    }

    /**
     * ユーザー連携
     */
    suspend fun patchSynchronize(
        context: Context,
    ): Result<SynchronizeResponse> {
        val userKeyBrabeBex =
            AppPreferences.getInstance().getUserKeyBrabeBex(context)
        // Sends only the stored key, linking this user to BrabeBex.
        val body = SynchronizeBody(
            userKey = userKeyBrabeBex,
        )
        return service.patchSynchronize(body)!!
    }
}
