/*
 * Marks every outgoing request with a constant header naming the platform as android.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.header

import okhttp3.Interceptor
import okhttp3.Response

class DevicePlatformInterceptor : Interceptor {

    /**
     * No device lookup happens here; both header name and value are compile-time constants.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain
        .proceed(
            request = chain
                .request()
                .newBuilder()
                .addHeader(HEADER_KEY, Platform)
                .build()
        )

    private companion object {
        const val HEADER_KEY = "X-Device-Platform"
        const val Platform = "android"
    }
}
