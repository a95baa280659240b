/*
 * Tags every outgoing request with a hard-coded app version header.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.header

import okhttp3.Interceptor
import okhttp3.Response

class AppVersionInterceptor : Interceptor {

    /**
     * The version is a literal, so the header changes only when this line is edited; addHeader
     * keeps any existing value alongside.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain
        .proceed(
            request = chain
                .request()
                .newBuilder()
                .addHeader(HEADER_KEY, "7.21.0")
                .build()
        )

    private companion object {
        const val HEADER_KEY = "X-Device-App-Version"
    }
}
