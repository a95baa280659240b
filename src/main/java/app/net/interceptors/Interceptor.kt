package app.net.interceptors

import http.Request
import http.Response

/**
 * Handles a request and produces its response.
 */
interface Interceptor {
    suspend fun intercept(request: Request): Response

    /**
     * Unlike ChainInterceptor, there is no default, so every implementation must provide it.
     */
    fun dispose()
}
