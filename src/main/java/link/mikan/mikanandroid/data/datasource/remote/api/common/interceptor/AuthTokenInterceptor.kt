/*
 * Adds the given token as an Authorization header to each request passing through, and forwards
 * the request unchanged when the token is empty.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response

class AuthTokenInterceptor(private val authToken: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request =  chain.request()
        return chain.proceed(
            if (!TextUtils.isEmpty(authToken)) {
                request.newBuilder()
                    .addHeader(AUTH_TOKEN_HEADER_KEY, authToken)
                    .build()
            } else {
                request
            }
        )
    }

    companion object {
        private const val AUTH_TOKEN_HEADER_KEY = "Authorization"
    }
}
