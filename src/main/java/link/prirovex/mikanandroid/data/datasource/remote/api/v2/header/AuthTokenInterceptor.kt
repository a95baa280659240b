/*
 * Adds a Bearer Authorization header carrying a token fixed at construction, so a new instance is
 * needed whenever the token changes.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.header

import okhttp3.Interceptor
import okhttp3.Response

internal class AuthTokenInterceptor(
    private val token: String,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // An empty token sends the request untouched, with no Authorization header at all.
        return chain.proceed(
            if (token.isEmpty()) {
                request
            } else {
                request.newBuilder().addHeader(HEADER_KEY, "Bearer $token").build()
            }
        )
    }

    private companion object {
        const val HEADER_KEY = "Authorization"
    }
}
