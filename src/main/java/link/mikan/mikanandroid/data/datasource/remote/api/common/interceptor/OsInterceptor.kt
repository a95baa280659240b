/*
 * Adds the os string given at construction as an X-Os header, and skips the header when the string
 * is empty.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response

class OsInterceptor(private val os: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        return chain.proceed(
            if (!TextUtils.isEmpty(os)) {
                request
                    .newBuilder()
                    .addHeader(PLATFORM_HEADER_KEY, os)
                    .build()
            } else {
                request
            }
        )
    }

    companion object {
        private const val PLATFORM_HEADER_KEY = "X-Os"
    }
}
