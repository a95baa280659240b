/*
 * Sets a JSON Content-Type header with a utf-8 parameter on every request passing through,
 * including GET and DELETE calls that carry no body.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.header

import okhttp3.Interceptor
import okhttp3.Response

class ContentTypeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain
        .proceed(
            request = chain
                .request()
                .newBuilder()
                .addHeader(HEADER_KEY, "application/json; utf-8")
                .build()
        )

    private companion object {
        const val HEADER_KEY = "Content-Type"
    }
}
