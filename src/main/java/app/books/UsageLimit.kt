/*
 * Declares a yes/no check on whether use is currently permitted.
 */
package app.books

interface UsageLimit {
    fun isAllowed(): Boolean
}
