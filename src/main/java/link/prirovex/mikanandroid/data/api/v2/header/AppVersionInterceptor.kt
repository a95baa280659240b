/*
 * Stamps each outgoing request with a fixed app version header; the version is a literal here and
 * is not read from the build at runtime.
 */
package link.prirovex.mikanandroid.data.api.v2.header

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AppVersionInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.header(HEADER_KEY, "3.28.0")

        return chain.proceed(request.build())
    }

    companion object {
        private const val HEADER_KEY = "X-Device-App-Version"
    }
}
