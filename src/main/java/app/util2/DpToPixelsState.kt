/*
 * Converts a dp amount to sp with the composition's current density and returns it through
 * rememberUpdatedState, which holds the latest result.
 */
package app.util2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

@Composable
fun rememberDpToPixels(value: Float): TextUnit {
    val density = LocalDensity.current
    return rememberUpdatedState(with(density) { value.dp.toSp() }).value
}
