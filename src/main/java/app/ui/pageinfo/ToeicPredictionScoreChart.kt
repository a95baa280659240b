/*
 * Draws a ring chart of a score out of 990, with an animated score number and a max-score label
 * centered inside it. The score is split into a fill share and a track share, in degrees. These
 * shares become cumulative sweeps held in ArcData, each with its own Animatable. A LaunchedEffect
 * then runs two animations at once: the center number counts toward the score while the fill arc
 * grows from zero. The Canvas redraws from the arcs' current values on each frame, with the fill
 * painted over the track ring.
 */
package app.ui.pageinfo

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import chart.ArcData
import chart.MemoryLevel
import chart.PieDataPoints
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun ToeicPredictionScoreChart(
    modifier: Modifier = Modifier,
    score: Int = 0,
    chartSize: Dp = 164.dp,
    strokeWidth: Dp = 12.dp
) {

    // Upper end of the scale, also shown as the number in the label below.
    val maxScore = 990

    // Remembered without a key, so when the score changes the counter animates from the last shown
    // value; the fill arc instead restarts at zero.
    val totalScoreAnimation = remember { Animatable(0f, Float.VectorConverter) }

    // Clamped, so a negative score gives an empty fill and a score above 990 gives a full ring.
    val progress = (score / maxScore.toFloat()).coerceIn(0f, 1f)

    // Each share is truncated on its own, so the two can sum to less than 360: score 100 gives 36
    // and 323, a total of 359.
    val data = listOf(PieDataPoints(
            level = MemoryLevel.NONE,
            value = (progress * 360).toInt(),
            color = AppTheme.colors.chartFill
        ),PieDataPoints(
            level = MemoryLevel.NONE,
            value = ((1 - progress) * 360).toInt(),
            color = AppTheme.colors.chartTrack
        ))

    // Total of all values per degree of a full circle
    val totalValue = data.sumOf { it.value }.toFloat() / 360

    // Guards the division by totalValue in the sweeps below.
    if (totalValue <= 0) {
        return
    }

    val trackColor = AppTheme.colors.chartTrack
    val fillColor = AppTheme.colors.chartFill

    // Keyed on score and colors, so a later change to any of them rebuilds the arcs.
    // Each sweep is the running total of slice degrees up to that slice, divided by totalValue.
    // For score 495 the fill sweep is 180 and the track sweep is 360, a full ring.
    val arcs = remember(score, trackColor, fillColor) {
        data.runningFold(0f) { acc, value ->
            acc + value.value.toFloat()
        }.drop(1).zip(data) { end, pie ->
            val start = if (pie.color == trackColor) {
                end / totalValue
            } else {
                0f
            }
            // With score 100, totalValue is 359/360, so the fill sweep is about 36.1 and the track
            // sweep comes to exactly 360.
            ArcData(
                sweep = end / totalValue,
                animation = Animatable(start),
                level = pie.level,
                color = pie.color
            )
        }
    }

    // Keyed on the arcs, so a new score replays the animations.
    LaunchedEffect(arcs) {
        // The two launches run concurrently, so the number and the arc both finish after 800 ms.
        launch {
            totalScoreAnimation.animateTo(score.toFloat(), animationSpec = tween(800, easing = FastOutSlowInEasing))
        }
        launch {
            // Arcs are matched by color, as the start value above was, so only the fill arc is
            // animated.
            arcs.forEach { arc ->
                if (arc.color == fillColor) arc.animation.animateTo(arc.sweep, animationSpec = tween(800, easing = FastOutSlowInEasing))
            }
        }
    }

    Box {
        ConstraintLayout(
            modifier = modifier
                .wrapContentSize()
                .background(AppTheme.colors.background)
        ) {
            // Both children link to all four parent edges, which centers the text block on the
            // ring.
            val (chart, text) = createRefs()
            // The 8.dp padding lies outside the chartSize square, and the stroke is centered on
            // the arc's edge, so half of it extends into that padding.
            Canvas(
                modifier = Modifier
                    .constrainAs(chart) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    }
                    .padding(8.dp)
                    .size(chartSize)
            ) {
                val stroke = Stroke(
                    width = strokeWidth.toPx()
                )
                // Reversed so the full track ring is drawn first and the fill is painted over it,
                // starting at -90 degrees (the top) and running clockwise.
                arcs.reversed().forEach { arc ->
                    drawArc(
                        color = arc.color,
                        startAngle = -90f,
                        sweepAngle = arc.animation.value,
                        useCenter = false,
                        style = stroke
                    )
                }
            }

            Column(
                modifier = Modifier
                    .constrainAs(text) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Reading the Animatable's value here recomposes the text on each animation frame,
                // and toInt truncates the shown number.
                Text(
                    text = totalScoreAnimation.value.toInt().toString(),
                    color = AppTheme.colors.scoreText,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppTheme.fontFamily
                )
                // The max-score label and the 990 maximum, separated by a 4.dp gap.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(id = ResourceIds.max_score_label),
                        color = AppTheme.colors.labelText,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTheme.fontFamily
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                    Text(
                        text = maxScore.toString(),
                        color = AppTheme.colors.labelText,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTheme.fontFamily
                    )
                }
            }
        }
    }

}
