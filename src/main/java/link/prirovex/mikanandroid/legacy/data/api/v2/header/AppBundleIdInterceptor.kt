/*
 * Builds from the chain.k() request a new one with a fixed bundle-ID header added and passes it to
 * chain.a.
 */
package link.prirovex.mikanandroid.legacy.data.api.v2.header

import on.b0_2
import on.u_2

class AppBundleIdInterceptor : u_2 {
    override fun intercept(chain: u_2.a_2): b0_2 {
        return chain.a(
            chain.k().i()
                .a(HEADER_KEY, "link.prirovex.PrirovexEnglish").b()
        )
    }

    companion object {
        private const val HEADER_KEY = "X-Device-App-Bundle-ID"
    }
}
