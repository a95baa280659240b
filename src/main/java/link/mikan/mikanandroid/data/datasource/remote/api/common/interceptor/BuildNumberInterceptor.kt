/*
 * Adds the build number to every request passing through, in an X-Build-Number header. For
 * example, 123 is sent as "123". There is no empty check because an Int always has a value.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class BuildNumberInterceptor(private val buildNumber: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request()
                .newBuilder()
                .addHeader(PLATFORM_HEADER_KEY, buildNumber.toString())
                .build()
        )
    }

    companion object {
        private const val PLATFORM_HEADER_KEY = "X-Build-Number"
    }
}
