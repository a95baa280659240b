package app.util2

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * Converts a dp value to a text size using the current density.
 */
@Composable
fun dpToPixels(value: Float): TextUnit {
    val density = LocalDensity.current
    // dp goes to sp through pixels, so font scale changes the result.
    return with(density) { value.dp.toSp() }
}
