/*
 * Wraps the current ViewConfiguration in a ColorOverride; a, b, c and e override the long-press
 * timeout, double-tap timeout, double-tap minimum time and touch slop.
 */
package app.ui.color

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration

object ColorOverrideFactory {
    private fun newOverride(
        base: ViewConfiguration,
        c: Long?,
        a: Long?,
        b: Long?,
        e: Float?,
    ): ViewConfiguration = run {
        // Named arguments matter here because ColorOverride's parameter order differs from this
        // function's.
        ColorOverride(cOverride = c, aOverride = a, bOverride = b, eOverride = e, base = base)
    }

    @Composable
    fun rememberOverride(
        c: Long? = null,
        a: Long? = null,
        b: Long? = null,
        e: Float? = null,
    ): ViewConfiguration {
        val base = LocalViewConfiguration.current
        return newOverride(base, c = c, a = a, b = b, e = e)
    }
}
