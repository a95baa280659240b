/*
 * Builds Retrofit services for the v1 API: one with RxJava2 call adapters and one with suspend
 * functions. Each getter creates a Gson converter with a fixed date pattern. It then creates an
 * OkHttp client whose interceptors receive the OS, platform, client version, build number and the
 * UUID held in AppPreferences. The new service is stored in a field and returned. Both getters are
 * synchronized on the object, so calls made at the same time build their services one after
 * another.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v1

import android.content.Context
import android.os.Build

import com.google.gson.GsonBuilder

import link.prirovex.mikanandroid.data.api.common.interceptor.AcceptInterceptor
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.BuildNumberInterceptor
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.BundleIdentifierInterceptor
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.ClientVersionInterceptor
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.FirebaseInterceptor
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.OsInterceptor
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.PlatformInterceptor
import link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor.UuidInterceptor

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import retrofit2.converter.gson.GsonConverterFactory

import okhttp3.OkHttpClient

import retrofit2.Retrofit

import link.mikan.mikanandroid.data.model.AppPreferences

object PrirovexV1ServiceCreator {

    /**
     * This is a SimpleDateFormat pattern, and Z reads and writes zone offsets without a colon,
     * such as +0900.
     */
    private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

    private const val OS = "Android"
    /**
     * Computed when the object is first initialized; on a device that reports release "10", this
     * gives "Android/10".
     */
    private val PLATFORM = OS + "/" + Build.VERSION.RELEASE
    private const val CLIENT_VERSION = "4.0.6"
    private const val BUILD_NUMBER = 10373

    /**
     * Each getter call overwrites this field, so it only ever holds the most recently built
     * service.
     */
    private lateinit var prirovexService: PrirovexV1Service
    private lateinit var prirovexServiceForCoroutine: PrirovexV1ServiceForCoroutine

    /**
     * OkHttp runs application interceptors in the order they were added, so every request passes
     * through them in this sequence.
     */
    private fun createClient(context: Context): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.interceptors().add(PlatformInterceptor(PLATFORM))
        builder.interceptors().add(ClientVersionInterceptor(CLIENT_VERSION))
        // The UUID is read once, when the client is built, so a later change in AppPreferences
        // only reaches services created after that change.
        builder.interceptors().add(UuidInterceptor(AppPreferences.getInstance().getUuid(context)))
        builder.interceptors().add(OsInterceptor(OS))
        builder.interceptors().add(BuildNumberInterceptor(BUILD_NUMBER))
        builder.interceptors().add(BundleIdentifierInterceptor())
        builder.interceptors().add(AcceptInterceptor())
        builder.interceptors().add(FirebaseInterceptor())
        return builder.build()
    }

    private fun createRetrofit(context: Context): Retrofit {
        val gson = GsonBuilder().setDateFormat(DATE_FORMAT).create()
        // The backend.url system property overrides the built-in base URL, and Retrofit rejects a
        // base URL that does not end with a slash.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("backend.url") ?: "https://api.wordapp.example/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(createClient(context))
            .build()
    }

    @JvmStatic
    @Synchronized
    fun getService(context: Context): PrirovexV1Service {
        // Each call builds a new Retrofit instance and OkHttp client instead of reusing the
        // service stored earlier.
        prirovexService = createRetrofit(context).create(PrirovexV1Service::class.java)
        return prirovexService
    }

    @Synchronized
    fun getServiceForCoroutine(context: Context): PrirovexV1ServiceForCoroutine {
        prirovexServiceForCoroutine =
            createRetrofit(context).create(PrirovexV1ServiceForCoroutine::class.java)
        return prirovexServiceForCoroutine
    }
}
