// Stands for co.yml:ycharts (not served): the pie chart models; see PieCharts.kt.
package co.yml.charts.ui.piechart.models

import androidx.compose.ui.graphics.Color
import co.yml.charts.common.model.PlotType

data class PieChartData(val slices: List<Slice>, val plotType: PlotType) {
    data class Slice(val label: String, val value: Float, val color: Color)

    val totalLength: Float get() = slices.sumOf { it.value.toDouble() }.toFloat()
}

data class PieChartConfig(
    val startAngle: Float = 0f,
    val showSliceLabels: Boolean = true,
    val isAnimationEnable: Boolean = false,
    val strokeWidth: Float = 100f,
    val backgroundColor: Color = Color.White,
    val chartPadding: Int = 25,
)
