package app.net.interceptors

import context.RequestContext
import http.Header

/**
 * A [RequestContext] element that holds the headers together with two long values and an int.
 */
class HeaderContext(
    private val fromWeightIndex: Long,
    private val toWeightIndex: Long,
    private val priority: Int,
    private val headers: List<Header>
) :
    RequestContext.Element {
    /**
     * The companion object doubles as the key, so every instance shares one key.
     */
    override val key: RequestContext.Key<*>
        get() = Key

    companion object Key : RequestContext.Key<HeaderContext>
}
