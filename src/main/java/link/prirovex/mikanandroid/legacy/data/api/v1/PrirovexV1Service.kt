/*
 * Declares the Retrofit endpoints for users, categories, words, ranks, rankings, courses, schools,
 * banners, tests, notifications and rooms. Observable methods are adapted by the RxJava2 call
 * adapter registered in PrirovexV1ServiceCreator, which emits the decoded body and reports a
 * non-2xx status as an HttpException through onError. Suspend methods return the body directly and
 * throw that exception instead. Paths mix v1, v2 and v3 prefixes, and each {name} placeholder is
 * replaced with the URL-encoded value of the matching @Path argument.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1

import link.prirovex.mikanandroid.legacy.data.api.v1.model.School
import link.prirovex.mikanandroid.legacy.data.api.v1.request.DailyCategoryLearningsRequest
import link.prirovex.mikanandroid.legacy.data.api.v1.request.MasteredRanksRequest
import link.prirovex.mikanandroid.legacy.data.api.v1.request.OnlineTestResultsRequest
import link.prirovex.mikanandroid.legacy.data.api.v1.request.UserRequest
import link.prirovex.mikanandroid.legacy.data.api.v1.request.UserRoomsRequest
import link.prirovex.mikanandroid.legacy.data.api.v1.response.BannerResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.CategoriesResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.CategoryRanksResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.CourseCategoriesResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.CoursesResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.DailyCategoryLearningsResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.GetUserResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.GetUserRoomsResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.MasteredRanksResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.MigrationWordDefinitionResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.NotificationsResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.OnlineTestResultsResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.PostUserRoomsResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.RewardedMovieRequest
import link.prirovex.mikanandroid.legacy.data.api.v1.response.RewardedMovieResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.SchoolRankingResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.TagsResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.TestQualificationResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.TestRankingResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.TestsResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.UserRankingResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.UserResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.UserTestResultsResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.VersionResponse
import link.prirovex.mikanandroid.legacy.data.api.v1.response.WordResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Observable

/**
 * Retrofit endpoints whose relative paths resolve against the base URL set in
 * PrirovexV1ServiceCreator. Rx and suspend variants of one endpoint share the same path and body.
 */
interface PrirovexV1Service {

    /**
     * Rx form of user creation; postUser below sends the same UserRequest to the same path but
     * suspends and returns the UserResponse directly.
     */
    @POST("v1/users")
    fun postUserRx(@Body body: UserRequest): Observable<UserResponse>

    @POST("v1/users")
    suspend fun postUser(@Body body: UserRequest): UserResponse

    /**
     * Sends a full UserRequest body with PUT to the user identified by user_id, returning the same
     * UserResponse type as creation.
     */
    @PUT("v1/users/{user_id}")
    fun putUser(@Path("user_id") userId: Int, @Body body: UserRequest): Observable<UserResponse>

    @GET("v1/versions")
    fun checkNewVersions(): Observable<VersionResponse>

    @GET("v2/categories")
    fun getCategories(): Observable<CategoriesResponse>

    /**
     * updated_at is typed Int here but String in getWords and getUpdatedRanks; Retrofit sends
     * either through toString(), so only the String variants let the caller choose the textual
     * form.
     */
    @GET("v2/categories/modified")
    fun getModifiedCategories(@Query("updated_at") updatedAt: Int): Observable<CategoriesResponse>

    /**
     * Retrofit repeats a List query parameter once per element, so ids [3, 5] produce two
     * category_ids[] parameters, one with 3 and one with 5.
     */
    @GET("v3/tags")
    fun getTags(@Query("category_ids[]") categoryIds: List<Int>): Observable<TagsResponse>

    /**
     * Unlike getTags, category_ids is a single String, so any joining of several ids into one
     * value happens before this call.
     */
    @GET("v2/words")
    fun getWords(@Query("category_ids") categoryIds: String,
                 @Query("updated_at") updatedAt: String): Observable<WordResponse>

    @GET("v1/modified_ranks")
    fun getUpdatedRanks(@Query("updated_at") updatedAt: String): Observable<CategoryRanksResponse>

    @POST("v1/users/{user_id}/mastered_ranks")
    fun postMasteredRanks(@Path("user_id") userId: Int,
                          @Body body: MasteredRanksRequest): Observable<MasteredRanksResponse>

    @GET("v1/users/{user_id}")
    fun getUser(@Path("user_id") userId: Int): Observable<GetUserResponse>

    /**
     * Suspend form of getUser: the same GET returns GetUserResponse directly, and an HTTP error is
     * thrown as an exception.
     */
    @GET("v1/users/{user_id}")
    suspend fun getUserByFlow(@Path("user_id") userId: Int): GetUserResponse

    /**
     * term fills part of a path segment, so a term of x requests v1/x_user_rankings; the four Int
     * filters are sent as query parameters on every call.
     */
    @GET("v1/{term}_user_rankings")
    fun getUserRanking(@Path("term") term: String,
                       @Query("pro") pro: Int,
                       @Query("prefecture") prefecture: Int,
                       @Query("age") age: Int,
                       @Query("classmate") classmate: Int): Observable<UserRankingResponse>

    /**
     * Uses the same term substitution as getUserRanking but is filtered only by prefecture.
     */
    @GET("v1/{term}_school_rankings")
    fun getSchoolRanking(@Path("term") term: String,
                         @Query("prefecture") prefecture: Int): Observable<SchoolRankingResponse>

    @GET("v1/course_categories")
    fun getCourseCategories(): Observable<CourseCategoriesResponse>

    @GET("v1/courses")
    fun getCourses(): Observable<CoursesResponse>

    /**
     * Decodes the body straight into the School model rather than a response wrapper;
     * PrirovexV1ServiceForCoroutine declares a suspend form of the same path.
     */
    @GET("v1/schools/{id}")
    fun getSchoolDetails(@Path("id") schoolId: Int): Observable<School>

    @POST("v1/users/{user_id}/daily_category_learnings")
    fun postDailyCategoryLearnings(@Path("user_id") userId: Int,
                                   @Body body: DailyCategoryLearningsRequest): Observable<DailyCategoryLearningsResponse>

    /**
     * Both location and id are path segments, so location x with id 7 requests v1/banner/x/7.
     */
    @GET("v1/banner/{location}/{id}")
    fun getBanner(@Path("location") location: String, @Path("id") id: Int): Observable<BannerResponse>

    @GET("v2/tests")
    fun getTests(): Observable<TestsResponse>

    /**
     * Sent as a POST with a RewardedMovieRequest body, a type that is imported from the response
     * package.
     */
    @POST("v1/advertisements/reward_movie")
    fun getRewardedMovie(@Body body: RewardedMovieRequest): Observable<RewardedMovieResponse>

    /**
     * Reads one user's results for a single test; the body type is UserTestResultsResponse, not
     * the OnlineTestResultsResponse returned by postTestResults.
     */
    @GET("v1/users/{user_id}/test_results/{test_id}")
    fun getOnlineTestResults(@Path("user_id") userId: Int, @Path("test_id") testId: Int): Observable<UserTestResultsResponse>

    /**
     * Results are posted under the test path with no user_id segment, unlike the user-scoped
     * endpoints above.
     */
    @POST("v1/tests/{test_id}/test_results")
    fun postTestResults(@Path("test_id") testId: Int,
                        @Body testResultsRequest: OnlineTestResultsRequest): Observable<OnlineTestResultsResponse>

    /**
     * Decodes the test resource at this path as TestRankingResponse.
     */
    @GET("v1/tests/{test_id}")
    fun getOnlineTestRankings(@Path("test_id") testId: Int): Observable<TestRankingResponse>

    /**
     * POST with no request body; only the test_id path value is sent.
     */
    @POST("v1/tests/{test_id}/test_qualifications")
    fun postTestQualification(@Path("test_id") testId: Int): Observable<TestQualificationResponse>

    // Migration
    @GET("v1/migration_word_definitions")
    fun getMigrationWordDefinitions(): Observable<MigrationWordDefinitionResponse>

    // Notifications
    @GET("v1/users/{user_id}/notifications")
    fun getUserNotifications(@Path("user_id") userId: Int): Observable<NotificationsResponse>

    // UserRooms
    @GET("v1/users/{user_id}/rooms")
    fun getUserRooms(@Path("user_id") userId: Int): Observable<GetUserRoomsResponse>

    /**
     * Suspend counterpart of getUserRooms, using the same path.
     */
    @GET("v1/users/{user_id}/rooms")
    suspend fun getUserRoomsByFlow(@Path("user_id") userId: Int): GetUserRoomsResponse

    /**
     * Shares the rooms path with the GETs above; the POST method and the UserRoomsRequest body are
     * what distinguish it.
     */
    @POST("v1/users/{user_id}/rooms")
    fun postUserRoom(@Path("user_id") userId: Int,
                     @Body roomsRequest: UserRoomsRequest): Observable<PostUserRoomsResponse>
}
