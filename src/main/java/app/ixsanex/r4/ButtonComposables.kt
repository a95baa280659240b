/*
 * Holds three ready-made button content lambdas, each drawing a single Text whose label comes from
 * string resources, so several buttons can share the same label by passing one of these as
 * content.
 */
package app.ixsanex.r4

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds

object ButtonComposables {
    /**
     * Typed as a RowScope extension so it fits directly into a Material button's content slot.
     */
    val outlinedButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(id = ResourceIds.outlinedButtonLabel),
            )
        }

    val buttonContent: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(id = ResourceIds.buttonLabel),
            )
        }

    /**
     * Unlike the other two, this label sets its own style: white, 16sp and bold.
     */
    val textButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(
                text = stringResource(id = ResourceIds.textButtonLabel),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
}
