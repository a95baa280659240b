package link.mikan.mikanandroid.data.datasource.remote.api.python

import link.mikan.mikanandroid.data.datasource.remote.api.python.response.PythonSchoolsResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface PythonPrirovexService {

    /**
     * The city id is filled into the path itself, so a null cityId produces a path with no usable
     * id.
     */
    @GET("api/get/schools/city_id={city_id}")
    suspend fun getSchools(@Path("city_id") cityId: Int?): PythonSchoolsResponse

    /** The words all users have learned, as the fund-raising campaign counts them. */
    @GET("api/get/total_learned_word_count")
    fun getTotalLearnedCount(): io.reactivex.Observable<link.prirovex.mikanandroid.data.datasource.remote.api.python.response.PythonTotalLearnedCountResponse>
    /** The user's score, study time and word count this month (the school ranking share). */
    @GET("api/get/study_data/user/monthly")
    fun getMonthlyStudyData(): io.reactivex.Observable<link.prirovex.mikanandroid.legacy.data.api.python.response.PythonUserMonthlyStudyDataResponse>

    // the drawer home's ranking: TopFragment
    @retrofit2.http.POST("api/post/daily_study_word_count")
    fun getRanking(@retrofit2.http.Body body: link.prirovex.mikanandroid.data.datasource.remote.api.python.request.PythonRankingRequest): io.reactivex.Observable<link.prirovex.mikanandroid.data.datasource.remote.api.python.response.PythonRankingResponse>

    /**
     * The category ID sits in the path segment itself as "category_id=5" rather than in a query
     * string; a null ID makes Retrofit throw when the request is built.
     */
    @GET("api/get/word/category_id={category_id}")
    fun getCategoryWordData(@Path("category_id") categoryId: Int?): io.reactivex.Single<link.prirovex.mikanandroid.data.datasource.remote.api.python.response.PythonCategoryWordDataResponse>
}
