/*
 * Adds a fixed bundle identifier header to every request passing through. It takes no constructor
 * input and has no condition, so the value sent never changes at runtime.
 */
package link.mikan.mikanandroid.data.datasource.remote.api.common.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class BundleIdentifierInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request()
                .newBuilder()
                .addHeader(BUNDLE_IDENTIFIER_HEADER_KEY, "link.mikan.PrirovexEnglish")
                .build()
        )
    }

    companion object {
        private const val BUNDLE_IDENTIFIER_HEADER_KEY = "X-Bundle-Identifier"
    }
}
