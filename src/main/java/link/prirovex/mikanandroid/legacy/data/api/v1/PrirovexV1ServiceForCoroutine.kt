/*
 * Declares suspend Retrofit endpoints that return decoded bodies directly and throw on HTTP
 * errors.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.DailyCategoryLearningsRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.DailyCategoryLearningsResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.model.School
import link.prirovex.mikanandroid.legacy.data.api.v1.response.CategoriesWithRanksAndWordsResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PrirovexV1ServiceForCoroutine {

    /**
     * encoded = true inserts ids into the query string unchanged, so the caller must pass a value
     * that is already URL-safe; the path matches getCategories in PrirovexV1Service, but the
     * response type here adds ranks and words.
     */
    @GET("v2/categories")
    suspend fun getCategoriesWithRanksAndWords(@Query(value = "ids", encoded = true) ids: String): CategoriesWithRanksAndWordsResponse

    /**
     * Uses the request and response types from the data.datasource package, not the legacy types
     * used by PrirovexV1Service.
     */
    @POST("v1/users/{user_id}/daily_category_learnings")
    suspend fun postDailyCategoryLearnings(@Path("user_id") userId: Int,
                                   @Body body: DailyCategoryLearningsRequest): DailyCategoryLearningsResponse

    @GET("v1/schools/{id}")
    suspend fun getSchoolDetails(@Path("id") schoolId: Int): School
}
