// Stands for co.yml:ycharts (not served): the plot kinds a chart is drawn as; see PieCharts.kt.
package co.yml.charts.common.model

sealed class PlotType {
    object Pie : PlotType()
    object Donut : PlotType()
}
