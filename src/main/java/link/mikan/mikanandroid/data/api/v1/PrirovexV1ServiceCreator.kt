/*
 * Builds Retrofit services for the v1 API on an OkHttp client that carries a chain of request
 * interceptors, fed with the constants below, the stored UUID and the Firebase user. Each call to
 * getService or getServiceForCoroutine builds a new client and a new Retrofit from the given
 * Context, stores the created service in its lateinit field and returns it. Gson decodes bodies
 * using a fixed date pattern, and the RxJava2 adapter lets Single return types work.
 */
package link.mikan.mikanandroid.data.api.v1

import android.content.Context
import android.os.Build

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import link.mikan.mikanandroid.data.api.common.interceptor.AcceptInterceptor
import link.mikan.mikanandroid.data.api.common.interceptor.BuildNumberInterceptor
import link.mikan.mikanandroid.data.api.common.interceptor.BundleIdentifierInterceptor
import link.mikan.mikanandroid.data.api.common.interceptor.ClientVersionInterceptor
import link.mikan.mikanandroid.data.api.common.interceptor.FirebaseInterceptor
import link.mikan.mikanandroid.data.api.common.interceptor.OsInterceptor
import link.mikan.mikanandroid.data.api.common.interceptor.PlatformInterceptor
import link.mikan.mikanandroid.data.api.common.interceptor.UuidInterceptor
import link.mikan.mikanandroid.utils.manager.UserManager

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object PrirovexV1ServiceCreator {

    private const val BUILD_NUMBER = 5_916
    private const val CLIENT_VERSION = "3.28.0"
    private const val OS = "Android"
    /**
     * Gson parses Date fields with this SimpleDateFormat pattern, where Z expects a numeric offset
     * such as +0900.
     */
    private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"
    /**
     * Joins OS and the device's release string with a slash.
     */
    private val PLATFORM = "$OS/${Build.VERSION.RELEASE}"

    private lateinit var prirovexService: PrirovexV1Service
    private lateinit var prirovexServiceForCoroutine: PrirovexV1ServiceForCoroutine

    /**
     * Interceptors run in the order they are added, with FirebaseInterceptor last. The UUID is
     * read from UserManager once, when this client is built, so a later change only reaches
     * clients built afterwards.
     */
    private fun createClient(context: Context): OkHttpClient {
        return with(OkHttpClient.Builder()) {
            interceptors().add(PlatformInterceptor(PLATFORM))
            interceptors().add(ClientVersionInterceptor(CLIENT_VERSION))
            interceptors().add(
                UuidInterceptor(
                    UserManager.getInstance().getUuid(context)
                )
            )
            interceptors().add(OsInterceptor(OS))
            interceptors().add(BuildNumberInterceptor(BUILD_NUMBER))
            interceptors().add(BundleIdentifierInterceptor())
            interceptors().add(AcceptInterceptor())
            interceptors().add(FirebaseInterceptor())
            build()
        }
    }

    private fun createRetrofit(context: Context): Retrofit {
        val gson = GsonBuilder().setDateFormat(DATE_FORMAT).create()
        return with(Retrofit.Builder()) {
            // Relative endpoint paths such as v1/users resolve against this base, which Retrofit
            // requires to end with a slash.
            baseUrl("https://api.wordbook.example/")
            addConverterFactory(GsonConverterFactory.create(gson))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(createClient(context))
            build()
        }
    }

    @JvmStatic
    fun getService(context: Context): PrirovexV1Service {
        // Locks on the class object while building, then overwrites the stored service with the
        // new one.
        synchronized(PrirovexV1ServiceCreator::class.java) {
            prirovexService = createRetrofit(context).create(PrirovexV1Service::class.java)
            return prirovexService
        }
    }

    fun getServiceForCoroutine(context: Context): PrirovexV1ServiceForCoroutine {
        // Locks on the object instance, which is a different monitor from the class lock in
        // getService.
        synchronized(this) {
            prirovexServiceForCoroutine =
                createRetrofit(context).create(PrirovexV1ServiceForCoroutine::class.java)
            return prirovexServiceForCoroutine
        }
    }
}
