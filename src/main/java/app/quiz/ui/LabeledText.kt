/*
 * Renders outlined text by stacking two Text composables in one Box. The first paints only the
 * glyph outlines with a rounded Stroke in the caller's color. The second paints the same text
 * filled with the theme's fill color. Both passes share the size, weight, alignment and line
 * height computed here, so their glyphs land on the same pixels.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import link.prirovex.mikanandroid.compose.theme.AppTheme

// Draws the text twice: an outline in [color] first, then a filled copy on top of it.
@Composable
fun drawLabeledText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color,
) {
    // Box draws later children over earlier ones, so the fill pass covers the inner half of the
    // centered stroke and only the outer ring of the outline stays visible.
    Box(
        contentAlignment = Alignment.CenterStart,
    ) {
        val density = LocalDensity.current
        val strokeWidth = with(density) { 4.dp.toPx() }

        // Converting dp to sp divides out the font scale, so the text renders at 14dp with a 20dp
        // line height whatever the user's font size setting.
        val fontSize = with(density) { 14.dp.toSp() }
        val lineHeight = with(density) { 20.dp.toSp() }
        val fontWeight = FontWeight.Bold
        val textAlign = TextAlign.Start

        Text(
            text = text,
            modifier = modifier,
            style = TextStyle(
                platformStyle = ReviewDefaults.platformTextStyle,
                fontFamily = AppTheme.fontFamily,
                drawStyle = Stroke(
                    width = strokeWidth,
                    miter = strokeWidth,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                ),
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                textAlign = textAlign,
                lineHeight = lineHeight,
            ),
        )
        // Uses the default fill draw style. Changing any metric here without the same change above
        // would misalign the fill and the outline.
        Text(
            text = text,
            modifier = modifier,
            style = TextStyle(
                platformStyle = ReviewDefaults.platformTextStyle,
                fontFamily = AppTheme.fontFamily,
                color = AppTheme.colors.strokedTextFill,
                fontSize = fontSize,
                fontWeight = fontWeight,
                textAlign = textAlign,
                lineHeight = lineHeight,
            ),
        )
    }
}
