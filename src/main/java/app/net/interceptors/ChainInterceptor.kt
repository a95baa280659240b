package app.net.interceptors

import http.Request
import http.Response

/**
 * Interceptor that receives the request together with the rest of the [Chain].
 */
interface ChainInterceptor {
    suspend fun intercept(request: Request, chain: Chain): Response

    /**
     * The default does nothing, so only interceptors holding resources need to override it.
     */
    fun dispose() {}
}
