/*
 * Hands chain.a the chain.k() request with X-Device-App-Version set to a hard-coded string that
 * must be edited for each release.
 */
package link.prirovex.mikanandroid.legacy.data.api.v2.header

import on.b0_2
import on.u_2

class AppVersionInterceptor : u_2 {
    override fun intercept(chain: u_2.a_2): b0_2 {
        return chain.a(
            chain.k().i()
                .a(HEADER_KEY, "4.0.6").b()
        )
    }

    companion object {
        private const val HEADER_KEY = "X-Device-App-Version"
    }
}
