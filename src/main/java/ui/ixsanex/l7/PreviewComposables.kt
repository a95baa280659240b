/*
 * Holds one composable lambda that draws a white tab-row divider.
 */
package ui.ixsanex.l7

import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object PreviewComposables {
    val lambda: @Composable () -> Unit = {
        TabRowDefaults.Divider(
            color = Color.White
        )
    }
}
