/*
 * Holds one reusable composable lambda in an object, so every caller shares the same instance
 * instead of building a new one on each recomposition.
 */
package ui.ixsanex.r2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds

internal object R2ComposableSingletons {
    /**
     * Shows the ResourceIds.buttonLabel string as 16sp white text; the RowScope receiver lets it
     * be passed straight into a Row-based content slot.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ResourceIds.buttonLabel),
            modifier = Modifier.wrapContentHeight(),
            fontSize = 16.sp,
            color = Color.White,
        )
    }
}
