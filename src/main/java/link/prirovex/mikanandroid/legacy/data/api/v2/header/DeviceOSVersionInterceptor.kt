/*
 * Adds the Android release string as X-Device-OS-Version to the chain.k() request before calling
 * chain.a.
 */
package link.prirovex.mikanandroid.legacy.data.api.v2.header

import android.os.Build
import on.b0_2
import on.u_2

class DeviceOSVersionInterceptor : u_2 {
    override fun intercept(chain: u_2.a_2): b0_2 {
        return chain.a(
            chain.k().i()
                .a(HEADER_KEY, releaseVersion).b()
        )
    }

    companion object {
        /**
         * The getter reads Build.VERSION.RELEASE again on every access instead of storing it.
         */
        val releaseVersion: String
            get() = Build.VERSION.RELEASE
        private const val HEADER_KEY = "X-Device-OS-Version"
    }
}
