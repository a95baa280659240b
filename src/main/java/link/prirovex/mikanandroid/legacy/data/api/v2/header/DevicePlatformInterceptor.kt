/*
 * Marks each request passed to chain.a with X-Device-Platform set to the constant "android".
 */
package link.prirovex.mikanandroid.legacy.data.api.v2.header

import on.b0_2
import on.u_2

class DevicePlatformInterceptor : u_2 {
    override fun intercept(chain: u_2.a_2): b0_2 {
        return chain.a(
            chain.k().i()
                .a(HEADER_KEY, PLATFORM).b()
        )
    }

    companion object {
        private const val HEADER_KEY = "X-Device-Platform"
        private const val PLATFORM = "android"
    }
}
