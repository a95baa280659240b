/*
 * Lays out one equal-width clickable column per day, each holding a bar area and two labels. A
 * single Animatable scales every bar at once, and a shared ceiling, top, turns word counts and the
 * target into fractions of the bar area's height.
 */
package app.study.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.teldavo.DailyStudyDataState
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * Written from StudyStreakAndBarChart's call: one bar a day of the week's studied words, scaled to
 * [maxValue], with a line at [targetValue]; the bar at [highlightIndex] takes the primary colour.
 * A change of [animationTriggered] grows the bars again; a tap on a bar calls [onBarClicked].
 */
@Composable
fun BarChartGraph(
    modifier: Modifier = Modifier,
    weeklyStudyData: List<DailyStudyDataState>,
    maxValue: Int,
    targetValue: Int,
    highlightIndex: Int,
    graphHeight: Dp,
    animationTriggered: Boolean,
    onBarClicked: () -> Unit,
) {
    val colors = AppFonts.getLocalTheme()
    // Reading grow.value in the bar modifier recomposes on each animation frame. The effect also
    // runs on first composition, and any change of animationTriggered snaps to 0 and regrows over
    // 600 ms, restarting a run in progress.
    val grow = remember { Animatable(1f) }
    LaunchedEffect(animationTriggered) {
        grow.snapTo(0f)
        grow.animateTo(1f, tween(600))
    }
    // Clamped to at least 1 so the divisions below never divide by zero when maxValue is 0.
    val top = maxValue.coerceAtLeast(1)
    Row(
        modifier = modifier.fillMaxWidth().height(graphHeight),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {
        weeklyStudyData.forEachIndexed { index, day ->
            Column(
                modifier = Modifier.weight(1f).fillMaxHeight().clickable(onClick = onBarClicked),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // weight(1f) gives this area the column height left after the two labels, so bars
                // and the target line scale within it, not within graphHeight.
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth().drawBehind {
                        // Measured from the top: a target of 20 with top 40 puts the line at half
                        // height, and a target above top gives a negative y, above the area.
                        val y = size.height * (1f - targetValue.toFloat() / top)
                        if (targetValue > 0) drawLine(colors.primaryColor, Offset(0f, y), Offset(size.width, y), 2f)
                    },
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    // The height fraction is grow times the count clamped to 0..top, divided by
                    // top. Multiplying by grow first keeps the math in Float. A count of 15 with
                    // top 30 fills half, and 45 fills all.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 6.dp)
                            .fillMaxWidth()
                            .fillMaxHeight(grow.value * day.studiedWordCount.coerceIn(0, top) / top)
                            .background(if (index == highlightIndex) colors.primaryColor else colors.secondaryColor),
                    )
                }
                Text(day.dayOfWeek, color = colors.secondaryColor, fontSize = 12.sp)
                Text(day.date, color = colors.secondaryColor, fontSize = 10.sp)
            }
        }
    }
}
