/*
 * Declares suspend endpoints that return decoded bodies directly and throw on failure: categories
 * with their ranks and words, daily category learnings, and school details.
 */
package link.mikan.mikanandroid.data.api.v1

import link.mikan.mikanandroid.data.api.v1.model.School
import link.mikan.mikanandroid.data.api.v1.request.DailyCategoryLearningsRequest
import link.mikan.mikanandroid.data.api.v1.response.CategoriesWithRanksAndWordsResponse
import link.mikan.mikanandroid.data.api.v1.response.DailyCategoryLearningsResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PrirovexV1ServiceForCoroutine {
    /**
     * With encoded set to true, idsParam is sent exactly as given without percent-encoding, so
     * separators inside a joined ID list reach the server unescaped.
     */
    @GET("v2/categories")
    suspend fun getCategoriesWithRanksAndWords(
        @Query(
            value = "ids",
            encoded = true
        ) idsParam: String
    ): CategoriesWithRanksAndWordsResponse

    /**
     * ユーザーカテゴリの暗記達成度を取得
     */
    @POST("v1/users/{user_id}/daily_category_learnings")
    suspend fun postDailyCategoryLearnings(
        @Path("user_id") userId: Int,
        @Body request: DailyCategoryLearningsRequest
    ): DailyCategoryLearningsResponse

    /**
     * Suspend counterpart of PrirovexV1Service.getSchoolDetails, returning the School model directly.
     */
    @GET("v1/schools/{id}")
    suspend fun getSchoolDetails(@Path("id") id: Int): School
}
