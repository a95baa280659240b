package link.prirovex.mikanandroid.data.datasource.remote.api.v2

import link.mikan.mikanandroid.data.datasource.remote.api.v2.request.BookRequest
import link.mikan.mikanandroid.data.datasource.remote.api.v2.request.ChapterRequest
import link.mikan.mikanandroid.data.datasource.remote.api.v2.request.GenerateTokenResponse
import link.mikan.mikanandroid.data.datasource.remote.api.v2.request.SignInRequest
import link.mikan.mikanandroid.data.datasource.remote.api.v2.request.StudiedRecordsRequest
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.BookChaptersResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.SignInResponseUser
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for the Prirovex API; paths mix v1 and v2 prefixes, so each endpoint's version is
 * fixed in its own annotation.
 */
interface PrirovexAPIService {
    /**
     * Never null. Retrofit hands back the Result boxed, also when the reply comes before the caller suspends;
     * only a nullable Result is taken boxed on that path, so a non-null one fails there with a ClassCastException.
     */
    @POST("v1/token")
    suspend fun generateToken(): Result<GenerateTokenResponse>?

    @PUT("v1/signin")
    suspend fun signInForCoroutine(
        @Body requestBody: SignInRequest
    ): SignInResponseUser

    /**
     * Book and chapter ids go into the URL path, so Retrofit percent-encodes them.
     */
    @GET("v1/books/{book_id}/chapters")
    suspend fun getBookChapters(
        @Path("book_id") bookId: String,
    ): BookChaptersResponse

    /**
     * Overloads the v2 chapter query by parameter list; both calls return the same response type.
     */
    @GET("v2/books/{book_id}/chapters/{chapter_id}/question_units")
    suspend fun getQuestionUnits(
        @Path("book_id") bookId: String,
        @Path("chapter_id") chapterId: String,
        @Query("study_type") studyType: String,
        @Query("limit") limit: Int,
    ): QuestionUnitsResponse

    /**
     * Retrofit sends each list entry as its own repeated "ids" query parameter; an empty list
     * sends none.
     */
    @GET("v2/question_units")
    suspend fun getQuestionUnits(
        @Query("ids") ids: List<String>,
    ): QuestionUnitsResponse

    /**
     * Returns Unit, so a failed HTTP status surfaces as a thrown exception rather than a Result.
     */
    @POST("v1/books/{book_id}/chapters/{chapter_id}/studied_records")
    suspend fun postStudiedRecords(
        @Path("book_id") bookId: String,
        @Path("chapter_id") chapterId: String,
        @Body requestBody: StudiedRecordsRequest,
    )

    @DELETE("v1/users/me")
    suspend fun deleteUser(): Result<Unit>

    @PUT("v1/books/{book_id}")
    suspend fun putBook(
        @Path("book_id") bookId: String,
        @Body requestBody: BookRequest,
    )

    @PUT("v1/chapters/{chapter_id}")
    suspend fun putChapter(
        @Path("chapter_id") chapterId: String,
        @Body requestBody: ChapterRequest,
    )
}
