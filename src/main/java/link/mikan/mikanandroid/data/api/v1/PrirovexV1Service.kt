/*
 * Declares the REST endpoints of the v1, v2 and v3 API for rankings, categories, courses, tests,
 * words, users, rooms, schools, banners and rewarded movies. Most methods return a Single, which
 * emits the decoded body or an error. A few user endpoints also have suspend twins on the same
 * path that return the body directly. IDs and terms fill @Path placeholders, and filters travel as
 * query parameters. Several test, rank and banner results are declared as Single of a nullable
 * type.
 */
package link.mikan.mikanandroid.data.api.v1

import io.reactivex.Single

import link.mikan.mikanandroid.data.api.v1.model.School
import link.mikan.mikanandroid.data.api.v1.request.DailyCategoryLearningsRequest
import link.mikan.mikanandroid.data.api.v1.request.MasteredRanksRequest
import link.mikan.mikanandroid.data.api.v1.request.OnlineTestResultsRequest
import link.mikan.mikanandroid.data.api.v1.request.UserRequest
import link.mikan.mikanandroid.data.api.v1.request.UserRoomsRequest
import link.mikan.mikanandroid.data.api.v1.response.BannerResponse
import link.mikan.mikanandroid.data.api.v1.response.CategoriesResponse
import link.mikan.mikanandroid.data.api.v1.response.CategoryRanksResponse
import link.mikan.mikanandroid.data.api.v1.response.CourseCategoriesResponse
import link.mikan.mikanandroid.data.api.v1.response.CoursesResponse
import link.mikan.mikanandroid.data.api.v1.response.DailyCategoryLearningsResponse
import link.mikan.mikanandroid.data.api.v1.response.GetUserResponse
import link.mikan.mikanandroid.data.api.v1.response.GetUserRoomsResponse
import link.mikan.mikanandroid.data.api.v1.response.MasteredRanksResponse
import link.mikan.mikanandroid.data.api.v1.response.MigrationWordDefinitionResponse
import link.mikan.mikanandroid.data.api.v1.response.NotificationsResponse
import link.mikan.mikanandroid.data.api.v1.response.OnlineTestResultsResponse
import link.mikan.mikanandroid.data.api.v1.response.PostUserRoomsResponse
import link.mikan.mikanandroid.data.api.v1.response.RewardedMovieRequest
import link.mikan.mikanandroid.data.api.v1.response.RewardedMovieResponse
import link.mikan.mikanandroid.data.api.v1.response.SchoolRankingResponse
import link.mikan.mikanandroid.data.api.v1.response.TagsResponse
import link.mikan.mikanandroid.data.api.v1.response.TestQualificationResponse
import link.mikan.mikanandroid.data.api.v1.response.TestRankingResponse
import link.mikan.mikanandroid.data.api.v1.response.TestsResponse
import link.mikan.mikanandroid.data.api.v1.response.UserRankingResponse
import link.mikan.mikanandroid.data.api.v1.response.UserResponse
import link.mikan.mikanandroid.data.api.v1.response.UserTestResultsResponse
import link.mikan.mikanandroid.data.api.v1.response.VersionResponse
import link.mikan.mikanandroid.data.api.v1.response.WordResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for the v1/v2/v3 API; Single methods rely on the RxJava2 adapter added in
 * PrirovexV1ServiceCreator.
 */
interface PrirovexV1Service {
    /**
     * term fills the front of the path segment, so a term of X requests v1/X_user_rankings. The
     * pro, age and classmate filters are sent as integers.
     */
    @GET("v1/{term}_user_rankings")
    fun getUserRanking(
        @Path("term") term: String,
        @Query("pro") pro: Int,
        @Query("prefecture") prefectureId: Int,
        @Query("age") age: Int,
        @Query("classmate") classmate: Int
    ): Single<UserRankingResponse>

    /**
     * Uses the same term-in-path scheme as getUserRanking, with only the prefecture filter.
     */
    @GET("v1/{term}_school_rankings")
    fun getSchoolRanking(
        @Path("term") term: String,
        @Query("prefecture") prefectureId: Int
    ): Single<SchoolRankingResponse>

    @GET("v2/categories")
    fun getCategories(): Single<CategoriesResponse>

    /**
     * The timestamp is an Int here, while getWords and getUpdatedRanks send their updated_at value
     * as a String.
     */
    @GET("v2/categories/modified")
    fun getModifiedCategories(@Query("updated_at") updatedAt: Int): Single<CategoriesResponse>

    @GET("v1/course_categories")
    fun getCourseCategories(): Single<CourseCategoriesResponse>

    @GET("v1/courses")
    fun getCourses(): Single<CoursesResponse>

    @GET("v2/tests")
    fun getTests(): Single<TestsResponse>

    /**
     * Retrofit repeats the parameter once per element, so [1, 2] becomes
     * category_ids[]=1&category_ids[]=2 with the brackets percent-encoded. An empty list adds no
     * parameter.
     */
    @GET("v3/tags")
    fun getTags(@Query("category_ids[]") categoryIds: List<Int>): Single<TagsResponse>

    @GET("v1/migration_word_definitions")
    fun getMigrationWordDefinitions(): Single<MigrationWordDefinitionResponse>

    /**
     * Takes category IDs as one caller-built String, unlike the list form in getTags.
     */
    @GET("v2/words")
    fun getWords(
        @Query("category_ids") categoryIds: String,
        @Query("updated_at") updatedAt: String
    ): Single<WordResponse>

    @POST("v1/users")
    fun postUserRx(@Body userRequest: UserRequest): Single<UserResponse>

    /**
     * Hits the same endpoint as postUserRx, but suspends and returns the body, throwing on failure
     * instead of emitting an error.
     */
    @POST("v1/users")
    suspend fun postUser(@Body userRequest: UserRequest): UserResponse

    @GET("v1/users/{user_id}")
    fun getUser(@Path("user_id") userId: Int): Single<GetUserResponse>

    /**
     * Reads the same resource as getUser, but as a suspend call that returns a single
     * GetUserResponse.
     */
    @GET("v1/users/{user_id}")
    suspend fun getUserByFlow(@Path("user_id") userId: Int): GetUserResponse

    @GET("v1/users/{user_id}/notifications")
    fun getUserNotifications(@Path("user_id") userId: Int): Single<NotificationsResponse>

    /**
     * Replaces the user's data with the given UserRequest and returns the same UserResponse type
     * as postUserRx.
     */
    @PUT("v1/users/{user_id}")
    fun putUser(
        @Path("user_id") userId: Int,
        @Body userRequest: UserRequest
    ): Single<UserResponse>

    @GET("v1/users/{user_id}/rooms")
    fun getUserRooms(@Path("user_id") userId: Int): Single<GetUserRoomsResponse>

    /**
     * A suspend twin of getUserRooms on the same path.
     */
    @GET("v1/users/{user_id}/rooms")
    suspend fun getUserRoomsByFlow(@Path("user_id") userId: Int): GetUserRoomsResponse

    /**
     * 指定したユーザIDのルーム参加情報を登録する
     */
    @POST("v1/users/{user_id}/rooms")
    fun postUserRoom(
        @Path("user_id") userId: Int,
        @Body userRoomsRequest: UserRoomsRequest
    ): Single<PostUserRoomsResponse>

    /**
     * Despite the get prefix, this sends the request as a POST body.
     */
    @POST("v1/advertisements/reward_movie")
    fun getRewardedMovie(@Body rewardedMovieRequest: RewardedMovieRequest): Single<RewardedMovieResponse>

    @GET("v1/modified_ranks")
    fun getUpdatedRanks(@Query("updated_at") updatedAt: String): Single<CategoryRanksResponse>

    @GET("v1/versions")
    fun checkNewVersions(): Single<VersionResponse>

    /**
     * The test ID selects which test's rankings are fetched.
     */
    @GET("v1/tests/{test_id}")
    fun getOnlineTestRankings(@Path("test_id") testId: Int): Single<TestRankingResponse?>

    /**
     * Posts one result set for the test named in the path.
     */
    @POST("v1/tests/{test_id}/test_results")
    fun postTestResults(
        @Path("test_id") testId: Int,
        @Body request: OnlineTestResultsRequest
    ): Single<OnlineTestResultsResponse?>

    /**
     * Both IDs are path segments, so one user's result for one test is fetched.
     */
    @GET("v1/users/{user_id}/test_results/{test_id}")
    fun getOnlineTestResults(
        @Path("user_id") userId: Int,
        @Path("test_id") testId: Int
    ): Single<UserTestResultsResponse?>

    /**
     * Decodes straight into the School model rather than a response wrapper.
     */
    @GET("v1/schools/{id}")
    fun getSchoolDetails(@Path("id") id: Int): Single<School>

    /**
     * ユーザーカテゴリの暗記達成度を取得
     */
    @POST("v1/users/{user_id}/daily_category_learnings")
    fun postDailyCategoryLearnings(
        @Path("user_id") userId: Int,
        @Body request: DailyCategoryLearningsRequest
    ): Single<DailyCategoryLearningsResponse>

    /**
     * ユーザーの習得済みランクを記録する
     */
    @POST("v1/users/{user_id}/mastered_ranks")
    fun postMasteredRanks(
        @Path("user_id") userId: Int,
        @Body request: MasteredRanksRequest
    ): Single<MasteredRanksResponse?>

    /**
     * location and id are both path segments, so each placement and ID pair maps to its own URL.
     */
    @GET("v1/banner/{location}/{id}")
    fun getBanner(
        @Path("location") location: String,
        @Path("id") id: Int
    ): Single<BannerResponse?>

    /**
     * ユーザーが受験資格を得ているかを調べる
     */
    @POST("v1/tests/{test_id}/test_qualifications")
    fun postTestQualification(@Path("test_id") testId: Int): Single<TestQualificationResponse?>
}
