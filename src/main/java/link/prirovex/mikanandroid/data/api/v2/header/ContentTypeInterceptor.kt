/*
 * Sets a JSON Content-Type header on every request, replacing any value the request already had,
 * including one derived from a body.
 */
package link.prirovex.mikanandroid.data.api.v2.header

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class ContentTypeInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        request.header(HEADER_KEY, "application/json; utf-8")

        return chain.proceed(request.build())
    }

    companion object {
        private const val HEADER_KEY = "Content-Type"
    }
}
