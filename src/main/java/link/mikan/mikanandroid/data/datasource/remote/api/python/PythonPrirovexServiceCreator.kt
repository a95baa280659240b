/*
 * Builds and caches one Retrofit-backed PythonPrirovexService. getService decides when to rebuild.
 * createRetrofit picks the base URL and sets up Gson and the RxJava2 adapter. createClient
 * assembles the OkHttp interceptor chain, including the auth token when one is stored. The cached
 * service and the token it was built with are shared state, written only in the synchronized
 * getService, so callers should fetch the service through it rather than hold it across token
 * changes.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.python

import android.content.Context
import android.os.Build
import android.text.TextUtils
import app.util.BuildEnvironment
import com.google.gson.GsonBuilder
import link.mikan.mikanandroid.AppEnvironment
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.AuthTokenInterceptor
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.BundleIdentifierInterceptor
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.ClientVersionInterceptor
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.PlatformInterceptor
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.PythonUserIdInterceptor
import link.mikan.mikanandroid.data.model.AppPreferences
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * PythonPrirovexApiを作成する
 */
object PythonPrirovexServiceCreator {

    /**
     * Evaluated once when the object is first used, so the OS release is fixed for the process,
     * e.g. Android/13 on an Android 13 device.
     */
    private val PLATFORM: String = "Android/" + Build.VERSION.RELEASE
    private const val CLIENT_VERSION = "7.21.0"
    /**
     * Gson uses this pattern for java.util.Date fields in both directions; Z takes a numeric zone
     * offset such as +0900.
     */
    private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
    /**
     * Cached service and the auth token it was built with, kept together so getService can tell
     * when the client is stale.
     */
    private var prirovexService: PythonPrirovexService? = null
    private var prirovexServiceAuthToken: String? = null

    /**
     * Create OkHttpClient
     *
     * @return OkHttpClient
     */
    private fun createClient(context: Context): OkHttpClient {
        // OkHttp runs application interceptors in the order they are added, so the auth token
        // interceptor, when present, runs after the other header interceptors.
        val builder = OkHttpClient.Builder()
        // PythonAPIのユーザーID取得
        builder.addInterceptor(PythonUserIdInterceptor(context))
        // Headerにプラットフォーム追加
        builder.addInterceptor(PlatformInterceptor(PLATFORM))
        // Headerにクライアントバージョン追加
        builder.addInterceptor(ClientVersionInterceptor(CLIENT_VERSION))
        // Headerにバンドル識別子追加
        builder.addInterceptor(BundleIdentifierInterceptor())
        // Headerに認証トークン追加
        val authToken = AppPreferences.getInstance().getAuthToken(context)
        // Read once here; getService rebuilds the cached service when the stored token changes.
        if (!TextUtils.isEmpty(authToken)) {
            builder.interceptors().add(AuthTokenInterceptor(authToken))
        }
        return builder.build()
    }

    private fun createRetrofit(context: Context): Retrofit {
        val gson = GsonBuilder()
            .setDateFormat(DATE_FORMAT)
            .create()

        // 実行環境に応じて接続先の URL を変更する
        val baseUrl: String = System.getProperty("backend.url") ?: when (AppEnvironment.current) {
            BuildEnvironment.DEV -> "https://devapi.app.example/"
            BuildEnvironment.STG -> "https://stgapi.app.example/"
            BuildEnvironment.PRD -> "https://api.app.example/"
            // AppEnvironment.current is nullable; an unknown environment falls back to the
            // production base URL.
            null -> "https://api.app.example/"
        }

        // The RxJava2 adapter lets the service return Observable and Single, while its suspend
        // methods are handled by Retrofit itself.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
            .client(createClient(context))
            .build()
    }

    @JvmStatic
    @Synchronized
    fun getService(context: Context): PythonPrirovexService {
        // Synchronized to prevent multiple creation of PrirovexService because of multithreading
        val authToken = AppPreferences.getInstance().getAuthToken(context)
        // Tokens are compared by value: null to null keeps the cache, while null to a stored
        // token, or one token to another, builds a new client with the new token.
        if (prirovexService == null || authToken != prirovexServiceAuthToken) {
            // The building caller's context is handed to the interceptors; later calls reuse that
            // service and ignore their own context until the stored token changes.
            prirovexServiceAuthToken = authToken
            prirovexService = createRetrofit(context).create(PythonPrirovexService::class.java)
        }
        // Non-null here, since the branch above assigns it whenever it was null.
        return prirovexService!!
    }
}
