/*
 * Builds the Retrofit services for the API. createClient assembles an OkHttp client whose
 * application interceptors run in the order they are added. createRetrofit pairs that client with
 * a Gson converter and the RxJava2 call adapter, and the two getters create a service interface
 * from the result. Every getter call builds a new client and Retrofit instance, so interceptor
 * arguments such as the UUID are read at that moment.
 */
package link.prirovex.mikanandroid.legacy.data.api.v1

import android.content.Context
import android.os.Build
import com.google.gson.GsonBuilder
import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.AcceptInterceptor
import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.BuildNumberInterceptor
import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.BundleIdentifierInterceptor
import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.ClientVersionInterceptor
import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.FirebaseInterceptor
import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.OsInterceptor
import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.PlatformInterceptor
import link.prirovex.mikanandroid.legacy.data.api.common.interceptor.UuidInterceptor
import account.AccountManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object PrirovexV1ServiceCreator {
    private const val BUILD_NUMBER = 10373
    private const val CLIENT_VERSION = "4.0.6"
    /**
     * Gson uses this pattern for Date fields in both directions; Z means a numeric offset such as
     * +0900, with no colon.
     */
    private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
    /**
     * Evaluated once, when the object is first initialised, from the device's OS release string.
     */
    private val PLATFORM = "Android/${Build.VERSION.RELEASE}"
    private const val OS = "Android"

    private lateinit var prirovexService: PrirovexV1Service
    private lateinit var prirovexServiceForCoroutine: PrirovexV1ServiceForCoroutine

    private fun createClient(context: Context): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.interceptors().add(PlatformInterceptor(PLATFORM))
        builder.interceptors().add(ClientVersionInterceptor(CLIENT_VERSION))
        // The UUID is fetched when the client is built, so a later UUID change reaches requests
        // only through a newly created service.
        builder.interceptors().add(UuidInterceptor(AccountManager.getInstance().getUuid(context)))
        builder.interceptors().add(OsInterceptor(OS))
        builder.interceptors().add(BuildNumberInterceptor(BUILD_NUMBER))
        builder.interceptors().add(BundleIdentifierInterceptor())
        builder.interceptors().add(AcceptInterceptor())
        // Added last, so it receives the request after every earlier interceptor has run.
        builder.interceptors().add(FirebaseInterceptor())
        return builder.build()
    }

    private fun createRetrofit(context: Context): Retrofit {
        val gson = GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .create()
        return Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createClient(context))
                .build()
    }

    /**
     * Synchronized on the object, so concurrent callers build services one at a time; each new
     * instance is also stored in prirovexService.
     */
    @JvmStatic
    @Synchronized
    fun getService(context: Context): PrirovexV1Service {
        return createRetrofit(context).create(PrirovexV1Service::class.java).apply {
            prirovexService = this
        }
    }

    @Synchronized
    fun getServiceForCoroutine(context: Context): PrirovexV1ServiceForCoroutine {
        return createRetrofit(context).create(PrirovexV1ServiceForCoroutine::class.java).apply {
            prirovexServiceForCoroutine = this
        }
    }
}
