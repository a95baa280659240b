/*
 * Declares a suspending URL resolution that reports only success or failure, plus stop.
 */
package app.player

interface UrlResolver {
    suspend fun resolveUrl(url: String): Result<Unit>

    fun stop()
}
