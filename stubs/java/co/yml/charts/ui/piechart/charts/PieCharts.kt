// Stands for co.yml:ycharts (not served): PlotType, PieChartData(.Slice), PieChartConfig and the PieChart /
// DonutPieChart composables, with the members the app calls. The charts draw each slice as an arc of
// value/total of the circle from startAngle, filled (pie) or stroked strokeWidth px wide (donut); no labels.
@file:JvmName("PieChartsKt")
package co.yml.charts.ui.piechart.charts

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import co.yml.charts.common.model.PlotType
import co.yml.charts.ui.piechart.models.PieChartConfig
import co.yml.charts.ui.piechart.models.PieChartData

@Composable
fun PieChart(
    modifier: Modifier,
    pieChartData: PieChartData,
    pieChartConfig: PieChartConfig,
    onSliceClick: (PieChartData.Slice) -> Unit = {},
) = drawSlices(modifier, pieChartData, pieChartConfig, donut = pieChartData.plotType == PlotType.Donut)

@Composable
fun DonutPieChart(
    modifier: Modifier,
    pieChartData: PieChartData,
    pieChartConfig: PieChartConfig,
    onSliceClick: (PieChartData.Slice) -> Unit = {},
) = drawSlices(modifier, pieChartData, pieChartConfig, donut = true)

@Composable
private fun drawSlices(modifier: Modifier, data: PieChartData, config: PieChartConfig, donut: Boolean) {
    val padding = with(LocalDensity.current) { config.chartPadding.toDp() }
    Canvas(modifier.aspectRatio(1f).padding(padding)) {
        val total = data.totalLength
        var start = config.startAngle
        for (slice in data.slices) {
            val sweep = if (total > 0f) slice.value / total * 360f else 0f
            val inset = if (donut) config.strokeWidth / 2f else 0f
            drawArc(
                color = slice.color,
                startAngle = start,
                sweepAngle = sweep,
                useCenter = !donut,
                topLeft = androidx.compose.ui.geometry.Offset(inset, inset),
                size = androidx.compose.ui.geometry.Size(size.width - 2 * inset, size.height - 2 * inset),
                style = if (donut) Stroke(config.strokeWidth) else Fill,
            )
            start += sweep
        }
    }
}
