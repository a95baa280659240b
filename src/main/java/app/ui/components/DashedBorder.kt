/*
 * Draws a single horizontal row of dashes across the available width, not a border on all sides.
 * Dp sizes are turned into pixels up front, dash start points are computed from the measured width
 * and remembered, and the canvas then draws one rounded rectangle at each point.
 */
package app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding

@Composable
fun dashedBorderBox(
    modifier: Modifier = Modifier,
    color: Color = AppFonts.localTheme.border,
    strokeWidth: Dp = 1.dp,
    inset: Dp = 0.dp,
    dashLength: Dp = 10.dp,
    gapLength: Dp = 10.dp,
    cornerRadius: CornerRadius = CornerRadius(50f)
) {
    val density = LocalDensity.current
    // This special width is drawn one physical pixel thick
    val strokeWidthPx = with(density) {
        (if (strokeWidth == Dp.Hairline) (1f / LocalDensity.current.density).dp else strokeWidth).toPx()
    }
    val dashLengthPx = with(density) { dashLength.toPx() }
    val gapLengthPx = with(density) { gapLength.toPx() }

    val finalModifier = if (inset != 0.dp) modifier.padding(inset) else modifier

    BoxWithConstraints {
        val width = with(density) { (maxWidth - inset * 2).toPx() }
        // Each length is cut to whole pixels before adding, so both must reach at least one pixel,
        // or the step is zero and the range step call throws. For example, at density 2 with 10.dp
        // each, the step is 20 + 20 = 40.
        val dashStepPx = dashLengthPx.toInt() + gapLengthPx.toInt()

        // Compute dash start offsets
        val dashOffsets by remember(width, dashStepPx, strokeWidth, density) {
            val yOffset = -(with(density) { strokeWidth.toPx() } / 2f)
            // Dashes start at every step from 0 up to the width, inclusive: a 300px width with
            // step 40 gives starts 0, 40 … 280, which is eight dashes. The negative y moves each
            // dash up by half of strokeWidth in pixels, so it sits across the canvas's top edge.
            mutableStateOf((0..width.toInt() step dashStepPx).map { x -> Offset(x.toFloat(), yOffset) })
        }

        Canvas(modifier = finalModifier.fillMaxWidth()) {
            dashOffsets.forEach { startOffset ->
                drawRoundRect(
                    color = color,
                    topLeft = startOffset,
                    size = Size(dashLengthPx, strokeWidthPx),
                    cornerRadius = cornerRadius
                )
            }
        }
    }
}
