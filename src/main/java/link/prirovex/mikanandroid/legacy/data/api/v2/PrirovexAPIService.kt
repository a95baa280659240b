/*
 * Declares the REST calls the app makes and keeps one shared Retrofit instance for them. The
 * companion's init runs create() on first access, so instance is usable before any token exists;
 * the client adds five header interceptors, Gson uses a fixed date pattern, and the Rx call
 * adapter wraps the results. addToken and refreshToken replace both client and instance, so code
 * that captured the old instance keeps the old headers. refreshToken reads the Firebase ID token
 * of the signed-in user and, when there is one, passes it to addToken.
 */
package link.prirovex.mikanandroid.legacy.data.api.v2

import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import kotlinx.coroutines.tasks.await

import link.prirovex.mikanandroid.data.datasource.remote.api.v2.request.PurchaseWithSignature
import link.prirovex.mikanandroid.legacy.data.api.v2.header.AppBundleIdInterceptor
import link.prirovex.mikanandroid.legacy.data.api.v2.header.AppVersionInterceptor
import link.prirovex.mikanandroid.legacy.data.api.v2.header.AuthTokenInterceptor
import link.prirovex.mikanandroid.legacy.data.api.v2.header.ContentTypeInterceptor
import link.prirovex.mikanandroid.legacy.data.api.v2.header.DeviceOSVersionInterceptor
import link.prirovex.mikanandroid.legacy.data.api.v2.header.DevicePlatformInterceptor
import link.prirovex.mikanandroid.legacy.data.api.v2.request.CategoryRanksRequest
import link.prirovex.mikanandroid.legacy.data.api.v2.request.SignInRequest
import link.prirovex.mikanandroid.legacy.data.api.v2.response.CategoryRank
import link.prirovex.mikanandroid.legacy.data.api.v2.response.SignInResponseUser
import link.prirovex.mikanandroid.legacy.data.api.v2.response.WordDetailsResponse

import okhttp3.OkHttpClient

import reactive.RxStream

import responsebody.SubscriptionsResponseBody

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import rxadapter.RxCallAdapterFactory

interface PrirovexAPIService {
  /***
   * Signs in on the server.
   * @param signInRequest SignInRequest object.
   * @return stream of the SignInResponseUser object.
   */
  @PUT("v1/signin")
  fun signIn(@Body signInRequest: SignInRequest): RxStream<SignInResponseUser>

  @POST("category_ranks")
  fun postCategoryRanks(@Body request: CategoryRanksRequest): RxStream<Unit>

  @GET("category_ranks/{category_id}")
  fun getCategoryRanks(@Path("category_id") categoryId: Int): RxStream<CategoryRank>

  @GET("words/search")
  fun getWordDetails(@Query("word") word: String): RxStream<WordDetailsResponse?>

  /**
   * Because this call is suspend and returns Response, a non-2xx status comes back inside the
   * Response instead of being thrown, so callers must check it.
   */
  @PUT("v1/android/subscriptions")
  suspend fun putSubscriptions(@Body subscriptionsRequest: PurchaseWithSignature): Response<SubscriptionsResponseBody>

  companion object {
    // Gson reads and writes Date fields with this pattern; Z is a numeric zone offset such as
    // +0900.
    private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
    /** REST API base URL. */
    private val apiURL = "https://prd-api.app.example/"

    /**
     * Service instance.
     */
    lateinit var instance: PrirovexAPIService
    // buildService reads this field, so it must be assigned before buildService runs.
    private lateinit var client: OkHttpClient

    private fun buildService() {
      val gson: Gson = GsonBuilder()
          .setDateFormat(DATE_FORMAT)
          .create()
      instance = Retrofit.Builder()
          .baseUrl(apiURL)
          .addConverterFactory(GsonConverterFactory.create(gson))
          .addCallAdapterFactory(RxCallAdapterFactory.create())
          .client(client)
          .build()
          .create(PrirovexAPIService::class.java)
    }

    private fun createClient(): OkHttpClient {
      return OkHttpClient.Builder()
          .apply {
            // OkHttp runs application interceptors in the order added, so these five run first and
            // the auth interceptor from addToken runs last.
            interceptors().add(ContentTypeInterceptor())
            interceptors().add(AppBundleIdInterceptor())
            interceptors().add(AppVersionInterceptor())
            interceptors().add(DevicePlatformInterceptor())
            interceptors().add(DeviceOSVersionInterceptor())
          }
          .build()
    }

    /**
     * Adds an auth token to the client and rebuilds the service.
     * @param token auth token.
     */
    fun addToken(token: String) {
      // Starting from a fresh client instead of the current one drops any earlier
      // AuthTokenInterceptor, so exactly one token interceptor is present.
      client = createClient()
      client = client.newBuilder()
          .addInterceptor(AuthTokenInterceptor(token))
          .build()
      buildService()
    }

    init {
      create()
    }

    /**
     * Creates client and instance.
     */
    private fun create() {
      client = createClient()
      buildService()
    }

    suspend fun refreshToken() {
      val currentUser = FirebaseAuth.getInstance().currentUser
      // Passing false lets Firebase return its cached token unless it has expired; with no
      // signed-in user or no token the chain yields null.
      val token = currentUser?.getIdToken(false)?.await()?.token
      // On null the current client, headers and instance stay unchanged.
      if (token != null) {
        addToken(token)
      }
    }
  }
}
