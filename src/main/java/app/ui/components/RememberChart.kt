/*
 * Draws a small square pie chart split into four equal quarter slices, one per remembered level,
 * coloured from the current theme. The caller's colour fills both the chart background and the
 * surrounding box, and strokeWidth sets the box's side length.
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import co.yml.charts.common.model.PlotType
import co.yml.charts.ui.piechart.charts.PieChart
import co.yml.charts.ui.piechart.models.PieChartConfig
import co.yml.charts.ui.piechart.models.PieChartData
import link.prirovex.mikanandroid.compose.theme.AppTheme

@Composable
fun RememberChart(color: Color = AppTheme.localTheme.background, strokeWidth: Dp = 16.dp) {
    // Each slice has value 25f, so each covers a quarter of the circle. The labels here are never
    // shown on screen.
    val chartEntryModel = listOf(
        PieChartData.Slice(label = "remember", value = 25f, color = AppTheme.localTheme.remembered),
        PieChartData.Slice(label = "almostRemember", value = 25f, color = AppTheme.localTheme.almostRemembered),
        PieChartData.Slice(label = "halfRemember", value = 25f, color = AppTheme.localTheme.halfRemembered),
        PieChartData.Slice(label = "notRemember", value = 25f, color = AppTheme.localTheme.notRemembered),
    )
    val pieChartModel = PieChartData(slices = chartEntryModel, plotType = PlotType.Pie)
    // Slices start drawing at 270 degrees; hiding labels and removing padding lets the pie fill
    // the whole box.
    val pieChartConfig = PieChartConfig(
        startAngle = 270f,
        showSliceLabels = false,
        backgroundColor = color,
        chartPadding = 0,
    )
    // Modifier.size gives the same value for width and height, so the default 16.dp gives a 16×16
    // dp square.
    PieChart(
        modifier = Modifier.size(strokeWidth).background(color),
        pieChartData = pieChartModel,
        pieChartConfig = pieChartConfig,
    )
}
