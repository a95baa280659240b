package ui.ixsanex.l5

import androidx.compose.runtime.Composable
import androidx.compose.material.Divider
import androidx.compose.ui.graphics.Color

/**
 * Shares one placeholder lambda instance, so callers avoid allocating it on every recomposition.
 */
object PlaceholderComposables {

    /** Content drawn with the default modifier and size and a fixed color. */
    val placeholderContent: @Composable () -> Unit = {
        Divider(color = Color.LightGray)
    }
}
