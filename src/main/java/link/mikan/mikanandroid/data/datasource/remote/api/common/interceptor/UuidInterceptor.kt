/*
 * Adds the uuid passed to the constructor as a uuid header, and forwards the request unchanged
 * when that string is empty.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class UuidInterceptor(val uuid: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(
            if (uuid.isNotEmpty()) {
                request.newBuilder()
                    .addHeader(UUID_HEADER_KEY, uuid)
                    .build()
            } else {
                request
            }
            // Request(if uuid exist, add header(uuid) else not changed)
        )
    }

    companion object {
        private const val UUID_HEADER_KEY = "uuid"
    }
}
