/*
 * Adds a bearer Authorization header built from the token given at construction. For example,
 * token abc yields "Bearer abc".
 */
package link.prirovex.mikanandroid.data.api.v2.header

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AuthTokenInterceptor(private val token: String) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // An empty token leaves the request untouched, so no Authorization header is sent.
        if (token.isNotEmpty()) {
            val builder = request.newBuilder()
            builder.header(HEADER_KEY, "Bearer " + token)
            request = builder.build()
        }

        return chain.proceed(request)
    }

    companion object {
        private const val HEADER_KEY = "Authorization"
    }
}
