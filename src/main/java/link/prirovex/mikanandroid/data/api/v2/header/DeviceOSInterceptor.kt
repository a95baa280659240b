/*
 * Marks every outgoing request with a constant operating-system header, so the server can tell
 * which platform the call came from.
 */
package link.prirovex.mikanandroid.data.api.v2.header

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class DeviceOSInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.header(HEADER_KEY, OS)

        return chain.proceed(request.build())
    }

    companion object {
        private const val HEADER_KEY = "X-Device-OS"
        private const val OS = "android"
    }
}
