/*
 * Sets Content-Type to a fixed JSON value on the chain.k() request and hands the result to
 * chain.a.
 */
package link.prirovex.mikanandroid.legacy.data.api.v2.header

import on.b0_2
import on.u_2

class ContentTypeInterceptor : u_2 {
    override fun intercept(chain: u_2.a_2): b0_2 {
        return chain.a(
            chain.k().i()
                .a(HEADER_KEY, "application/json; utf-8").b()
        )
    }

    companion object {
        private const val HEADER_KEY = "Content-Type"
    }
}
