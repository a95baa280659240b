/*
 * Declares a Retrofit interface for word lookup, sign-in, and reading and posting category ranks,
 * each returning an RxJava2 Observable. The companion holds one shared implementation. When the
 * companion is first loaded, its init builds an OkHttp client with fixed device and app header
 * interceptors. It then wraps that client in Retrofit with a Gson converter that uses a fixed date
 * pattern. Callers read instance, and addToken replaces it, so any reference captured earlier
 * keeps the old client without the token.
 */
package link.prirovex.mikanandroid.data.api.v2

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import link.prirovex.mikanandroid.data.api.v2.header.AppBundleIdInterceptor
import link.prirovex.mikanandroid.data.api.v2.header.AppVersionInterceptor
import link.prirovex.mikanandroid.data.api.v2.header.AuthTokenInterceptor
import link.prirovex.mikanandroid.data.api.v2.header.ContentTypeInterceptor
import link.prirovex.mikanandroid.data.api.v2.header.DeviceOSInterceptor
import link.prirovex.mikanandroid.data.api.v2.header.DeviceOSVersionInterceptor
import link.prirovex.mikanandroid.data.api.v2.request.CategoryRanksRequest
import link.prirovex.mikanandroid.data.api.v2.request.SignInRequest
import link.prirovex.mikanandroid.data.api.v2.response.CategoryRank
import link.prirovex.mikanandroid.data.api.v2.response.SignInResponse
import link.prirovex.mikanandroid.data.api.v2.response.WordDetailsResponse
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PrirovexAPIService {

    @GET("words/search")
    fun getWordDetails(@Query("word") word: String): Observable<WordDetailsResponse>

    @POST("signin")
    fun signIn(@Body request: SignInRequest): Observable<SignInResponse>

    @GET("category_ranks/{category_id}")
    fun getCategoryRanks(@Path("category_id") categoryID: Int): Observable<CategoryRank>

    @POST("category_ranks")
    fun postCategoryRanks(@Body request: CategoryRanksRequest): Observable<Unit>

    companion object {
        private val apiURL = "https://prd-api.prirovex.link/"
        // Gson applies this pattern to Date fields in both directions; the trailing Z is a numeric
        // zone offset.
        private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

        // Assigned by init before any outside access, and reassigned by every addToken call.
        lateinit var instance: PrirovexAPIService
        private lateinit var client: OkHttpClient

        // Property initializers run in source order, so this block must stay below apiURL, which
        // buildService reads as the base URL.
        init {
            create()
        }

        // Reads the current client field, so client must be assigned before this runs; create and
        // addToken both keep that order.
        private fun buildService() {
            val gsonBuilder = GsonBuilder()
            gsonBuilder.setDateFormat(DATE_FORMAT)
            val gson = gsonBuilder.create()

            val builder = Retrofit.Builder()
            builder.baseUrl(apiURL)
            builder.addConverterFactory(GsonConverterFactory.create(gson))
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            // The interceptors and any token come from this client, not from the Retrofit builder.
            builder.client(client)
            instance = builder.build().create(PrirovexAPIService::class.java)
        }

        private fun create() {
            client = createClient()
            buildService()
        }

        private fun createClient(): OkHttpClient {
            val builder = OkHttpClient.Builder()
            // Interceptors run in the order they are added, and each uses header(), which replaces
            // any earlier value with the same name.
            builder.interceptors().add(ContentTypeInterceptor())
            builder.interceptors().add(AppBundleIdInterceptor())
            builder.interceptors().add(AppVersionInterceptor())
            builder.interceptors().add(DeviceOSInterceptor())
            builder.interceptors().add(DeviceOSVersionInterceptor())

            return builder.build()
        }

        // Rebuilds the client and service so every request carries the given bearer token
        fun addToken(token: String) {
            // Starting from a fresh client means repeated calls do not stack Authorization
            // interceptors; only the latest token is sent.
            client = createClient()
            val builder = client.newBuilder()
            // Added after the five fixed header interceptors, so it runs last of the application
            // interceptors.
            builder.addInterceptor(AuthTokenInterceptor(token))
            client = builder.build()
            buildService()
        }
    }
}
