/*
 * Draws a horizontal progress bar whose fill follows progress, with a marker icon and a percentage
 * label placed along it by markerProgress, so the two values can differ. The marker's horizontal
 * position comes from the Box's measured width, which onGloballyPositioned writes into remembered
 * state. On the first composition that width is 0, so the marker sits at the left until the layout
 * callback reports the real width and triggers recomposition.
 */
package app.quiz.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import link.prirovex.mikanandroid.compose.theme.AppTheme
import res.R
import app.ui.unit.dpToSp

@Composable
fun drawProgress(
    progress: Float,
    markerProgress: Float,
) {
    val density = LocalDensity.current
    // Holds the Box width in pixels; it is remembered so it survives recomposition, and it stays
    // 0f until the first layout pass.
    var parentWidthPx by remember { mutableStateOf(0f) }
    val parentWidth = with(density) { parentWidthPx.toDp() }
    val barHorizontalPadding = 24.dp
    // Worked example for a 360dp-wide Box and markerProgress 0.5: the start padding is 24 − 16 =
    // 8dp and the offset is (360 − 48) × 0.5 = 156dp. The marker column therefore spans 164dp to
    // 196dp, and its center at 180dp sits exactly at the bar's midpoint, 24 + 156dp.
    val markerWidth = 32.dp
    // Start padding that centers the marker on the beginning of the bar
    val markerStartPadding = barHorizontalPadding - markerWidth / 2
    // Distance along the bar that corresponds to markerProgress
    val markerOffset = (parentWidth - 2 * barHorizontalPadding) * markerProgress
    // Truncates toward zero, so 0.999 shows 99 and only a markerProgress of exactly 1 shows 100;
    // values outside 0..1 are not clamped.
    val progressPercent = (100 * markerProgress).toInt()

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .onGloballyPositioned { coordinates ->
                parentWidthPx = coordinates.size.width.toFloat()
            }
    ) {
        // The bar is inset by barHorizontalPadding on both sides, the same inset subtracted twice
        // in markerOffset, so the marker math and the drawn bar share one track length.
        LinearProgressIndicator(
            progress = progress,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = barHorizontalPadding, top = 24.dp, end = barHorizontalPadding)
                .height(16.dp)
                .clip(RoundedCornerShape(4.dp)),
            color = AppTheme.colors.progressBar,
            backgroundColor = AppTheme.colors.progressTrack,
        )
        // Drawn after the bar inside the Box, so the marker row is layered on top of it, anchored
        // at the Box's top-left.
        Row(horizontalArrangement = Arrangement.Start) {
            Box(
                modifier = Modifier.padding(start = markerStartPadding)
            ) {
                Spacer(
                    modifier = Modifier.width(markerOffset)
                )
            }
            // Fixing the column to markerWidth puts its center markerWidth / 2 past its start,
            // which is the half-width subtracted in markerStartPadding.
            Column(
                modifier = Modifier.width(markerWidth),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_progress_marker),
                    contentDescription = null,
                )
                Spacer(
                    modifier = Modifier.size(4.dp)
                )
                Row(
                    modifier = Modifier.wrapContentWidth(),
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // Baseline alignment keeps the 14dp percentage and the 12dp label on one text
                    // baseline despite their different sizes.
                    Text(
                        modifier = Modifier.alignByBaseline(),
                        text = stringResource(R.string.progress_percent, progressPercent),
                        color = AppTheme.colors.progressLabel,
                        fontWeight = FontWeight.Bold,
                        fontSize = dpToSp(14.dp),
                        lineHeight = dpToSp(14.dp),
                        style = ReviewDefaults.textStyle,
                    )
                    Text(
                        modifier = Modifier.alignByBaseline(),
                        text = stringResource(R.string.progress_label),
                        color = AppTheme.colors.progressLabel,
                        fontWeight = FontWeight.Bold,
                        fontSize = dpToSp(12.dp),
                        lineHeight = dpToSp(12.dp),
                        maxLines = 1,
                        style = ReviewDefaults.textStyle,
                    )
                }
            }
        }
    }
}
