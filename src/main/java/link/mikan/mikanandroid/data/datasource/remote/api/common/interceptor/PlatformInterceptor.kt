/*
 * Adds the platform string given at construction as an X-Platform header, or forwards the request
 * unchanged when that string is empty.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response

class PlatformInterceptor(private val platform: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        return chain.proceed(
            if (!TextUtils.isEmpty(platform)) {
                request
                    .newBuilder()
                    .addHeader(PLATFORM_HEADER_KEY, platform)
                    .build()
            } else {
                request
            }
        )
    }

    companion object {
        private const val PLATFORM_HEADER_KEY = "X-Platform"
    }
}
