/*
 * Declares the HTTP endpoints of a versioned REST API for Retrofit, which builds the
 * implementation and fills each path template and query string from the annotated parameters. Two
 * call styles sit side by side. Suspend functions return the parsed body directly and throw when
 * the call fails, while RxJava methods return an Observable or Single that sends the request only
 * when subscribed. User creation, user update and daily category learnings are each declared in
 * both styles, so a change to one path or body must be mirrored in its twin. Two methods take an
 * Authorization header value as a parameter.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.def.BooleanInt
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.def.Term
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.School
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.DailyCategoryLearningsRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.SignInForSchoolRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.UserRoomsRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.PostUserRoomsResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.DailyCategoryLearningsResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.GetUserResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.GetUserRoomsResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolRankingResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SchoolsInfoResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.SignInForSchoolResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.UserRankingResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.UserResponse
import io.reactivex.Single
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.OnlineTestResultsRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.OnlineTestResultsResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.TestQualificationResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.TestRankingResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.TestsResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.TagsResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.UserTestResultsResponse

interface PrirovexV1Service {

    @GET("v1/{term}_school_rankings")
    suspend fun getSchoolRanking(
        @Path("term") @Term term: String,
        @Query("prefecture") prefectureId: Int,
    ): SchoolRankingResponse

    /**
     * The flags travel as 0 or 1, checked only by lint. Term MONTHLY, isPro TRUE, prefecture 1,
     * age 16 and isSameSchool FALSE give
     * v1/monthly_user_rankings?pro=1&prefecture=1&age=16&classmate=0, with the keys in parameter
     * order.
     */
    @GET("v1/{term}_user_rankings")
    suspend fun getUserRanking(
        @Path("term") @Term term: String,
        @Query("pro") @BooleanInt isPro: Int,
        @Query("prefecture") prefectureId: Int,
        @Query("age") age: Int,
        @Query("classmate") @BooleanInt isSameSchool: Int
    ): UserRankingResponse

    /**
     * Uses the me path segment instead of an id, so no user parameter is passed.
     */
    @GET("v1/users/me/school_users")
    suspend fun getMySchoolInfo(): SchoolsInfoResponse

    @POST("v1/school_users/sign_in")
    suspend fun signInForSchool(@Body request: SignInForSchoolRequest): SignInForSchoolResponse

    /**
     * Returns the School model itself rather than a wrapping response, so Gson fills only the keys
     * School maps.
     */
    @GET("v1/schools/{id}")
    suspend fun getSchoolDetails(@Path("id") id: Int): School

    @GET("v1/users/{user_id}")
    suspend fun getUser(@Path("user_id") userId: Int): GetUserResponse

    /** RxJava form of postUser (the older launcher's registration); both hit the same endpoint. */
    @POST("v1/users")
    fun postUserRx(@Body request: UserRequest): io.reactivex.Observable<UserResponse>

    /**
     * Suspend twin of postUserRx; both send the same UserRequest shape, so a change to its fields
     * affects both callers.
     */
    @POST("v1/users")
    suspend fun postUser(@Body request: UserRequest): UserResponse

    /** The app's versions with their update urgency (the older launcher's check). */
    @GET("v1/versions")
    fun checkNewVersions(): io.reactivex.Observable<link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.VersionResponse>

    /** Joins the user to the room its code names (the older room registration); room is null for an unknown code. */
    @POST("v1/users/me/rooms")
    fun postUserRoom(@Header("Authorization") accessToken: String, @Body request: UserRoomsRequest): io.reactivex.Observable<PostUserRoomsResponse>

    /**
     * Updates the user by numeric id; putUserRx hits the same path with the id passed as a String.
     */
    @PUT("v1/users/{user_id}")
    suspend fun putUser(
        @Path("user_id") userId: Int,
        @Body request: UserRequest
    ): UserResponse

    /**
     * Same path and body as postDailyCategoryLearningsRx, but here a failure is thrown rather than
     * emitted as an error.
     */
    @POST("v1/users/{user_id}/daily_category_learnings")
    suspend fun postDailyCategoryLearnings(
        @Path("user_id") userId: Int,
        @Body request: DailyCategoryLearningsRequest
    ): DailyCategoryLearningsResponse

    /**
     * A plain suspend call despite its name: it returns one response and does not stream.
     */
    @GET("v1/users/{user_id}/rooms")
    suspend fun getUserRoomsByFlow(@Path("user_id") userId: Int): GetUserRoomsResponse

    /** Read as a property (`tests`) by the online test menu. */
    @get:GET("v2/tests")
    val tests: Single<TestsResponse>

    @GET("v1/tests/{test_id}")
    fun getOnlineTestRankings(@Path("test_id") testId: Int): Single<TestRankingResponse?>

    /**
     * The test id travels in the path, not in the request body.
     */
    @POST("v1/tests/{test_id}/test_results")
    fun postTestResults(
        @Path("test_id") testId: Int,
        @Body request: OnlineTestResultsRequest
    ): Single<OnlineTestResultsResponse?>

    /**
     * Both ids go in the path, so the results are addressed by user, then by test.
     */
    @GET("v1/users/{user_id}/test_results/{test_id}")
    fun getOnlineTestResults(
        @Path("user_id") userId: Int,
        @Path("test_id") testId: Int
    ): Single<UserTestResultsResponse?>

    /**
     * ユーザーが受験資格を得ているかを調べる
     */
    @POST("v1/tests/{test_id}/test_qualifications")
    fun postTestQualification(@Path("test_id") testId: Int): Single<TestQualificationResponse?>

    /** The user's notifications (the drawer's notification list), the user told by the auth token. */
    @GET("v1/users/me/notifications")
    fun getUserNotifications(@Header("Authorization") authToken: String?): io.reactivex.Observable<link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.NotificationsResponse>

    // the drawer home's Rx calls: DrawerActivity, TopFragment
    @PUT("v1/users/{user_id}")
    fun putUserRx(@Path("user_id") userId: String, @Body request: UserRequest): io.reactivex.Observable<UserResponse>

    /**
     * The updatedAt string is sent as given in the query, so the caller must supply it in the form
     * the server parses.
     */
    @GET("v1/modified_ranks")
    fun getUpdatedRanks(@Query("updated_at") updatedAt: String): io.reactivex.Observable<link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.CategoryRanksResponse>

    /**
     * Nothing is sent until the Observable is subscribed, and each new subscription sends the
     * request again.
     */
    @POST("v1/users/{user_id}/mastered_ranks")
    fun postMasteredRanks(@Path("user_id") userId: Int, @Body request: link.prirovex.mikanandroid.data.datasource.remote.api.v1.request.MasteredRanksRequest): io.reactivex.Observable<link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.MasteredRanksResponse>

    /**
     * RxJava twin of postDailyCategoryLearnings at the same path.
     */
    @POST("v1/users/{user_id}/daily_category_learnings")
    fun postDailyCategoryLearningsRx(@Path("user_id") userId: Int, @Body request: DailyCategoryLearningsRequest): io.reactivex.Observable<DailyCategoryLearningsResponse>

    @GET("v2/categories")
    fun getCategories(): Single<link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.CategoriesResponse>

    /**
     * Retrofit repeats the category_ids[] key once per element, so ids 3 and 5 send it twice; an
     * empty list sends no such parameter.
     */
    @GET("v3/tags")
    fun getTags(@Query("category_ids[]") categoryIds: List<Int>): Single<TagsResponse>

    /** The words of the categories (ids joined by commas) changed since the time (the online test's questions). */
    @GET("v2/words")
    fun getWords(
        @Query("category_ids") categoryIds: String,
        @Query("updated_at") updatedAt: String
    ): Single<link.prirovex.mikanandroid.data.datasource.remote.api.v1.response.WordResponse>
}
