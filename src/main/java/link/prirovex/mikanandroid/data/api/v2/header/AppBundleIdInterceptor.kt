/*
 * Adds a fixed app bundle identifier header to every request that passes through the client,
 * replacing any existing value under the same header name.
 */
package link.prirovex.mikanandroid.data.api.v2.header

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AppBundleIdInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.header(HEADER_KEY, "link.prirovex.PrirovexEnglish")

        return chain.proceed(request.build())
    }

    companion object {
        private const val HEADER_KEY = "X-Device-App-Bundle-ID"
    }
}
