/*
 * Holds two prebuilt composable lambdas for reuse: a button-row label that draws a string resource
 * in white at 16 sp, and a lazy-list item that is only a 60 dp tall spacer, adding height without
 * visible content.
 */
package ui.ixsanex.l5

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.material.Text
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import link.prirovex.mikanandroid.ResourceIds
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height

/**
 * Kotlin initializes these properties once, on first access to the object, so every caller gets
 * the same lambda instance instead of a new one each time it composes.
 */
object ComposeSingletons {

    /** Button content: the label text at size 16. */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(ResourceIds.buttonLabel),
            Modifier.wrapContentSize(),
            Color.White,
            16.sp,
        )
    }

    /** List item content with a fixed 60dp modifier. */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(Dp(60f)))
    }
}
