package app.reading

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import chart.ArcData
import chart.MemoryLevel
import chart.PieDataPoints
import link.prirovex.mikanandroid.compose.theme.AppFonts
import app.model.Grade

/**
 * Pie Chart displays a circular point graph.
 *
 * @param modifier Modifier for styling.
 * @param size for PieChart.
 * @param fontSize the size of text.
 * @param strokeWidth size of the Arc stroke width.
 * @param ratio of the progress
 * @param grade grade whose label is shown and whose color is used for the text and progress
 *
 */
@Composable
fun drawPieChart(
    modifier: Modifier = Modifier,
    size: Dp = 56.dp,
    fontSize: TextUnit = 24.sp,
    strokeWidth: Dp = 8.dp,
    ratio: Float = 0.0f,
    grade: Grade = Grade.UNKNOWN__
) {
    val maxValue = 360
    // Ratio is scaled to degrees. Values outside 0..1 give a negative share for one of the two
    // arcs.
    val filledValue = (ratio * maxValue).toInt()
    // toInt truncates both values, so the two may sum to 359 rather than 360. With ratio 0.333:
    // 119 + 240 = 359.
    val unremainingValue = ((1 - ratio) * maxValue).toInt()

    val filledColor = Color(grade.colorHex)
    val theme = AppFonts.getLocalTheme()
    val bgColor = theme.chartTrack

    val pieChartPoints = listOf(
        PieDataPoints(MemoryLevel.NONE, filledValue,filledColor),
        PieDataPoints(MemoryLevel.NONE, unremainingValue, bgColor)
    )

    //total value of the list
    val total = pieChartPoints.sumOf { it.value }

    //if total == 0 just return fast from here, to avoid dividing by zero.
    if ((total.toFloat() / 360f) <= 0f) {
        // With ratio 0, filledValue is 0 but the background share is 360, so this return is
        // reached only when both shares truncate to zero or below.
        return
    }

    //Calculate EndAngle for the List
    // Process to Motion Pie Chart Points
    val motionPointsList = remember(ratio, grade, bgColor) {
        // Running sums give each arc its end angle. With ratio 0.25: values 90 and 270 become 90
        // and 360. Since total is about 360, dividing by total/360 keeps them near those degrees.
        pieChartPoints
            .runningFold(0f) { sum, point -> sum + point.value }
            .drop(1) //removing the leading 0 value
            .zip(pieChartPoints) { motionPoint, point ->
                val animation = (motionPoint / (total.toFloat() / 360))
                // The Animatable starts at its target value. Nothing here animates it, so the
                // sweep is drawn at its final angle.
                ArcData(
                    sweep = animation,
                    animation = Animatable(animation),
                    level = point.level,
                    color = point.color,
                )
            }
    }

    //PieChart view using ConstraintLayout
    Box {
        ConstraintLayout(
            modifier = modifier
                .wrapContentSize()
                .background(color = theme.backgroundColor)
        ) {
            // Both the canvas and the label are linked to all four parent edges, which centres the
            // grade label over the chart.
            val (text, layout) = createRefs()
            Canvas(
                modifier = Modifier
                    .constrainAs(layout) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    }
                    .padding(8.dp)
                    .size(size)
            ) {
                // Arcs are drawn in reverse so the full-circle background arc is painted first and
                // the filled arc on top. Every arc starts at -90f (twelve o'clock), so later arcs
                // cover earlier ones.
                motionPointsList.reversed().map {
                    drawArc(
                        color = it.color,
                        startAngle = -90f,
                        sweepAngle = it.animation.value,
                        useCenter = false,
                        style = Stroke(
                            width = strokeWidth.toPx()
                        )
                    )
                }
            }
            Text(
                text = grade.label,
                modifier = Modifier.constrainAs(text) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                },
                color = Color(grade.colorHex),
                fontSize = fontSize,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = AppFonts.fontFamily,
                lineHeight = 24.sp,
                maxLines = 1
            )
        }
    }
}
