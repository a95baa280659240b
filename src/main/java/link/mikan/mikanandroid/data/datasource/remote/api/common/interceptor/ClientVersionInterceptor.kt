/*
 * Attaches the client version string as an X-Client-Version header, and leaves the request
 * untouched when the version is empty.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor

import android.text.TextUtils
import okhttp3.Interceptor
import okhttp3.Response

class ClientVersionInterceptor(private val clientVersion: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(
            if (!TextUtils.isEmpty(clientVersion)) {
                request.newBuilder()
                    .addHeader(CLIENT_VERSION_HEADER_KEY, clientVersion)
                    .build()
            } else {
                request
            }
        )
    }

    companion object {
        private const val CLIENT_VERSION_HEADER_KEY = "X-Client-Version"
    }

}
