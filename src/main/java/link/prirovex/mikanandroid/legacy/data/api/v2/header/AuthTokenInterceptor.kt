/*
 * Adds "Bearer <token>" as the Authorization header, using the token given at construction, then
 * passes the request to chain.a.
 */
package link.prirovex.mikanandroid.legacy.data.api.v2.header

import on.b0_2
import on.u_2

class AuthTokenInterceptor(private val token: String) : u_2 {
    override fun intercept(chain: u_2.a_2): b0_2 {
        val request = chain.k()
        return chain.a(
            if (token.isNotEmpty()) {
                request.i().a(HEADER_KEY, "Bearer $token").b()
            } else {
                request
            }
        )
    }

    companion object {
        private const val HEADER_KEY = "Authorization"
    }
}
