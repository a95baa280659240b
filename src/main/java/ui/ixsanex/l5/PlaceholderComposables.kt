package ui.ixsanex.l5

import androidx.compose.runtime.Composable
import G.e1_2
import c0.k0_2

/**
 * Shares one placeholder lambda instance, so callers avoid allocating it on every recomposition.
 */
object PlaceholderComposables {

    /** Content drawn with the default modifier and size and a fixed color. */
    val placeholderContent: @Composable () -> Unit = {
        e1_2.a.a(null, 0.0f, k0_2.b.e())
    }
}
