/*
 * Declares Retrofit endpoints of the Python API: word data per category, schools per city, the
 * daily study ranking, the total learned count and ambassador registration. Most calls return an
 * RxJava Single. The ranking has both a Single form and a suspend form on the same endpoint.
 */
package link.mikan.mikanandroid.data.api.python

import io.reactivex.Single

import link.mikan.mikanandroid.data.api.python.request.PythonRankingRequest
import link.mikan.mikanandroid.data.api.python.response.PythonCategoryWordDataResponse
import link.mikan.mikanandroid.data.api.python.response.PythonRankingResponse
import link.mikan.mikanandroid.data.api.python.response.PythonRegisterAmbassadorResponse
import link.mikan.mikanandroid.data.api.python.response.PythonSchoolsResponse
import link.mikan.mikanandroid.data.api.python.response.PythonTotalLearnedCountResponse

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PythonPrirovexService {

    /**
     * The category ID is written into the path segment after category_id= rather than sent as a
     * query parameter, and getSchools does the same with the city ID.
     */
    @GET("api/get/word/category_id={category_id}")
    fun getCategoryWordData(@Path("category_id") categoryId: Int?): Single<PythonCategoryWordDataResponse>

    @GET("api/get/schools/city_id={city_id}")
    fun getSchools(@Path("city_id") cityId: Int?): Single<PythonSchoolsResponse>

    /**
     * ランキングを取得する
     */
    @POST("api/post/daily_study_word_count")
    @FormUrlEncoded
    fun getRanking(@Field("json") request: PythonRankingRequest): Single<PythonRankingResponse>

    /**
     * Uses the same endpoint and json form field as getRanking, but as a suspend function that
     * returns the body directly and throws when the call fails instead of emitting a Single error.
     */
    @POST("api/post/daily_study_word_count")
    @FormUrlEncoded
    suspend fun getRankingSuspend(@Field("json") request: PythonRankingRequest): PythonRankingResponse

    @GET("api/get/total_learned_word_count")
    fun getTotalLearnedCount(): Single<PythonTotalLearnedCountResponse>

    /**
     * A POST with no body or form fields.
     */
    @POST("api/post/user/register/ambassador")
    fun registerAmbassador(): Single<PythonRegisterAmbassadorResponse>
}
