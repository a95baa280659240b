/*
 * Reports the running device's Android release string in a header on every request, and exposes
 * the same value for other callers.
 */
package link.prirovex.mikanandroid.data.datasource.remote.api.v2.header

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class DeviceOSVersionInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain
        .proceed(
            request = chain
                .request()
                .newBuilder()
                .addHeader(HEADER_KEY, Build.VERSION.RELEASE)
                .build()
        )

    companion object {
        private const val HEADER_KEY = "X-Device-OS-Version"

        // A getter rather than a stored value, so each read queries Build directly.
        val releaseVersion: String
            get() = Build.VERSION.RELEASE
    }
}
