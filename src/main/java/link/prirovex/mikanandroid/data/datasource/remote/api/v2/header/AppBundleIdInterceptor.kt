/*
 * Stamps every outgoing OkHttp request with a fixed app bundle ID header before passing it down
 * the chain.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.header

import okhttp3.Interceptor
import okhttp3.Response

class AppBundleIdInterceptor : Interceptor {

    /**
     * addHeader appends rather than replaces, so a value already on the request stays beside this
     * one.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain
        .proceed(
            request = chain
                .request()
                .newBuilder()
                .addHeader(HEADER_KEY, "link.prirovex.PrirovexEnglish")
                .build()
        )

    private companion object {
        const val HEADER_KEY = "X-Device-App-Bundle-ID"
    }
}
