/*
 * Runs interceptors in list order; each one gets the request plus a new chain whose index is one
 * higher.
 */
package app.net.interceptors

import http.Request
import http.Response

/**
 * Implementation of [Chain] that tracks the current interceptor index.
 */
class RealInterceptorChain(
    private val interceptors: List<ChainInterceptor>,
    private val index: Int
) : Chain {
    override suspend fun intercept(request: Request): Response {
        // Throws IllegalStateException if the last interceptor in the list calls its chain.
        check(index < interceptors.size) { "Check failed." }
        val interceptor = interceptors[index]
        return interceptor.intercept(request, RealInterceptorChain(interceptors, index + 1))
                }
                }
