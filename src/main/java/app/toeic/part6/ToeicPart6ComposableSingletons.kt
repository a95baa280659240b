/*
 * Holds one composable row-content lambda in a private top-level value and exposes it through an
 * extension property on an empty object, so each read returns that same instance. The lambda draws
 * the localized button label as white 16sp text.
 */
package app.toeic.part6

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.ResourceIds

object ToeicPart6ComposableSingletons

val ToeicPart6ComposableSingletons.buttonContent:
    @Composable
    (
    RowScope.() -> Unit
        )
get() {
    return buttonContentLambda
}

private val buttonContentLambda: @Composable
RowScope.() -> Unit = @Composable {
    // The label is resolved during composition, so it follows the current resource configuration.
    val buttonLabel = stringResource(ResourceIds.buttonLabel)
    Text(
        text = buttonLabel,
        modifier = Modifier.wrapContentSize(),
        color = Color.White,
        fontSize = 16.sp
    )
}
