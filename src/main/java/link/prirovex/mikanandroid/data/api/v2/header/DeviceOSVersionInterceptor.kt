/*
 * Adds the device's Android release string as a header, overwriting any value the request already
 * carried.
 */
package link.prirovex.mikanandroid.data.api.v2.header

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class DeviceOSVersionInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()

        // Read from the platform for each request rather than cached.
        val osVersion = Build.VERSION.RELEASE
        request.header(HEADER_KEY, osVersion)

        return chain.proceed(request.build())
    }

    companion object {
        private const val HEADER_KEY = "X-Device-OS-Version"
    }
}
