/*
 * Declares the Retrofit endpoint that starts the server-side migration by posting a MigrateBody.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.migration

import link.prirovex.mikanandroid.data.datasource.remote.api.migration.request.MigrateBody
import link.prirovex.mikanandroid.data.datasource.remote.api.migration.response.MigrateResponse
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface FirestoreMigrationApiService {

    /**
     * The token is sent unchanged as the Authorization header, so any prefix the server expects
     * must already be part of it.
     */
    @POST("android/migrate")
    suspend fun postMigrate(@Header("Authorization") token: String,
                            @Body body: MigrateBody): Result<MigrateResponse>

}
