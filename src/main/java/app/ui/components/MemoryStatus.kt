/*
 * Draws a donut chart of how many items fall into each of five memory states, with the given total
 * printed in bold at its centre. Counts become slice values in a fixed order with theme colours,
 * and the ring and its label are stacked in a constraint layout.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import co.yml.charts.common.model.PlotType
import co.yml.charts.ui.piechart.charts.DonutPieChart
import co.yml.charts.ui.piechart.models.PieChartConfig
import co.yml.charts.ui.piechart.models.PieChartData
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun MemoryStatusChart(
    modifier: Modifier = Modifier,
    size: Int = 128,
    barWidth: Float = 48f,
    total: Int = 0,
    remember: Int = 0,
    almostRemember: Int = 0,
    halfRemember: Int = 0,
    notRemember: Int = 0,
    unLearned: Int = 0,
) {
    // With no counts at all, the whole ring is drawn as unlearned.
    val chartData = if (remember != 0 || almostRemember != 0 || halfRemember != 0 || notRemember != 0 || unLearned != 0) {
        // Every slice is kept even when its count is zero, and each value is drawn against the
        // sum: counts 3, 1, 0, 0, 6 fill 30%, 10%, 0%, 0% and 60% of the ring.
        PieChartData(
            listOf(
                PieChartData.Slice("remember", remember.toFloat(), AppTheme.colors.remember),
                PieChartData.Slice("almostRemember", almostRemember.toFloat(), AppTheme.colors.almostRemember),
                PieChartData.Slice("halfRemember", halfRemember.toFloat(), AppTheme.colors.halfRemember),
                PieChartData.Slice("notRemember", notRemember.toFloat(), AppTheme.colors.notRemember),
                PieChartData.Slice("unLearned", unLearned.toFloat(), AppTheme.colors.unLearned),
            ),
            PlotType.Donut,
        )
    } else {
        // This single slice takes the whole ring, so its value of 100 only needs to be positive.
        PieChartData(
            listOf(
                PieChartData.Slice("unLearned", 100f, AppTheme.colors.unLearned),
            ),
            PlotType.Donut,
        )
    }
    // barWidth sets the ring's stroke thickness.
    val chartConfig = PieChartConfig(
        startAngle = 270f,
        isAnimationEnable = true,
        strokeWidth = barWidth,
        backgroundColor = AppTheme.colors.backgroundColor,
        chartPadding = 20,
        showSliceLabels = true,
    )

    ConstraintLayout(
        modifier = modifier.padding(4.dp),
    ) {
        val (chart, textRemember) = createRefs()
        DonutPieChart(
            Modifier.background(AppTheme.colors.backgroundColor).constrainAs(chart) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            chartData,
            chartConfig,
        )
        // The centre number is the total argument as passed, not a sum of the five counts, so it
        // can differ from them.
        Text(
            text = total.toString(),
            modifier = Modifier.constrainAs(textRemember) {
                // Linking all four edges to the chart's edges centres the label over the ring.
                start.linkTo(chart.start)
                end.linkTo(chart.end)
                top.linkTo(chart.top)
                bottom.linkTo(chart.bottom)
            },
            fontSize = 32.sp,
            color = AppTheme.colors.text,
            fontWeight = FontWeight.Bold,
        )
    }
}
