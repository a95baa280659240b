/*
 * Declares suspend Retrofit endpoints for the v1 API, created through getServiceForCoroutine.
 * Calls that return a body type throw HttpException on a non-2xx status.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.School
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.DailyCategoryLearningsRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.SignInForSchoolRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.DailyCategoryLearningsResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolsInfoResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SignInForSchoolResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

import retrofit2.Response

interface PrirovexV1ServiceForCoroutine {
    // 所属している学校
    @GET("v1/users/me/school_users")
    suspend fun getMySchoolInfo(): SchoolsInfoResponse

    @GET("v1/schools/{id}")
    suspend fun getSchoolDetails(@Path("id") id: Int): School

    /**
     * Returning Response lets the caller check the status code and read the error body without
     * catching an exception.
     */
    @POST("v1/school_users/sign_in")
    suspend fun signInForSchool(@Body body: SignInForSchoolRequest): Response<SignInForSchoolResponse>

    @POST("v1/users/{user_id}/daily_category_learnings")
    suspend fun postDailyCategoryLearnings(
        @Path("user_id") userId: Int,
        @Body body: DailyCategoryLearningsRequest
    ): DailyCategoryLearningsResponse
}
