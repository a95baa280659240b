/*
 * Renders text inside a speech-balloon shape by measuring the laid-out text first and then sizing
 * a canvas behind it. The text's position callback writes its size into remembered state, which
 * recomposes the Canvas at that height. drawRoundedBorder then builds the balloon path with its
 * tail on the left, and fills and strokes it in the canvas draw scope.
 */
package app.quiz.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.ui.components.AutoSizeText as BasicText
import app.ui.unit.dpToSp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Speech-balloon label: the text is drawn over a rounded shape with a tail
 * on its left side, sized to the measured text.
 */
@Composable
fun drawLabel(
    modifier: Modifier = Modifier,
    text: String,
    borderColor: Color = AppFonts.getLocalTheme().divider,
    strokeWidthDp: Dp = 2.dp,
    tailWidthDp: Dp = 14.dp,
    tailHeightDp: Dp = 10.dp,
    backgroundColor: Color = AppFonts.getLocalTheme().surface,
    maxLines: Int = 4
) {
    // Starts at zero, so the balloon has no height on the first frame; the size recorded later
    // includes the 16 dp top and bottom padding, because onGloballyPositioned sits before padding
    // in the modifier chain.
    var textSize by remember { mutableStateOf(IntSize.Zero) }

    Box(
        modifier = modifier.wrapContentSize()
    ) {
        // The fixed height is applied before fillMaxSize, so fillMaxSize can only stretch the
        // width and the balloon stays exactly as tall as the measured text.
        Canvas(
            modifier = Modifier
                .height(with(LocalDensity.current) { textSize.height.toDp() })
                .fillMaxSize()
        ) {
            val tailSize = Size(tailWidthDp.toPx(), tailHeightDp.toPx())
            drawRoundedBorder(
                drawScope = this,
                size = size,
                strokeColor = borderColor,
                strokeWidth = strokeWidthDp.toPx(),
                cornerRadius = 8.dp.toPx(),
                tailSize = tailSize,
                fillColor = backgroundColor
            )
        }
        // The 26 dp start padding keeps the text clear of the 14 dp default tail strip and the
        // stroke; three candidate font sizes, 14 down to 10 dp converted to sp, go to the
        // auto-sizing text.
        BasicText(
            text = text,
            modifier = Modifier
                .wrapContentHeight()
                .onGloballyPositioned { coordinates ->
                    textSize = coordinates.size
                }
                .padding(start = 26.dp, top = 16.dp, end = 9.dp, bottom = 16.dp),
            fontSizes = listOf(dpToSp(14.dp), dpToSp(12.dp), dpToSp(10.dp)),
            maxLines = maxLines,
            style = TextStyle(
                color = AppFonts.getLocalTheme().textPrimary,
                fontWeight = FontWeight.Bold,
                lineHeight = dpToSp(20.dp)
            )
        )
    }
}

/**
 * Fills and strokes a rounded balloon shape covering [size]; the left side
 * leaves room of [tailSize] width for a curved tail near the bottom.
 */
fun drawRoundedBorder(
    drawScope: DrawScope,
    size: Size,
    strokeColor: Color,
    strokeWidth: Float,
    cornerRadius: Float,
    tailSize: Size,
    fillColor: Color
) {
    val bounds = Rect(Offset(0f, 0f), size)
    val path = Path()
    val diameter = cornerRadius * 2
    // The four corner arcs run clockwise from top-left, and the left pair starts tailSize.width in
    // from the edge, leaving that strip for the tail; with forceMoveTo false, each arc is joined
    // to the previous one by a straight side.
    path.arcTo(Rect(Offset(bounds.left + tailSize.width, bounds.top), Size(diameter, diameter)), 180f, 90f, false)
    path.arcTo(Rect(Offset(bounds.right - diameter, bounds.top), Size(diameter, diameter)), 270f, 90f, false)
    path.arcTo(Rect(Offset(bounds.right - diameter, bounds.bottom - diameter), Size(diameter, diameter)), 0f, 90f, false)
    // At density 1 with the defaults (tail 14 by 10, diameter 16), this arc ends at (14, bottom -
    // 8); the tail then bows toward control point (-7, bottom - 20) and returns to (14, bottom -
    // 30). The 20 is raw pixels, not dp.
    path.arcTo(Rect(Offset(bounds.left + tailSize.width, bounds.bottom - diameter), Size(diameter, diameter)), 90f, 90f, false)
    // Tail curving out to the left near the bottom edge
    path.quadraticBezierTo(
        bounds.left - tailSize.width / 2,
        bounds.bottom - 20f,
        bounds.left + tailSize.width,
        bounds.bottom - 20f - tailSize.height
    )
    // Closing draws the straight left side from the tail tip back up to the first arc's start at
    // (tail width, cornerRadius).
    path.close()
    // Fill goes first so the stroke lands on top; the stroke is centered on the path, so half its
    // width falls outside the filled area.
    drawScope.drawPath(path, fillColor, style = Fill)
    drawScope.drawPath(path, strokeColor, style = Stroke(width = strokeWidth))
}
