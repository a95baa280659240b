// Stand-in for MPAndroidChart's pie data classes (com.github.mikephil.charting.data; the chart library is served
// by no registry here): the slices' entries, the data set with its colours and gap, and the chart data with its
// value formatter. Only the members the project calls.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.formatter.PercentFormatter

class PieEntry(val value: Float, val data: Any? = null)

class PieDataSet(val entries: List<PieEntry>, val label: String) {
    private var sliceColors: List<Int> = emptyList()
    private var space: Float = 0f
    private var drawValues: Boolean = true

    fun getColors(): List<Int> = sliceColors

    fun setColors(colors: List<Int>) {
        sliceColors = colors.toList()
    }

    fun getSliceSpace(): Float = space

    fun setSliceSpace(space: Float) {
        this.space = space
    }

    fun isDrawValuesEnabled(): Boolean = drawValues

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }
}

class PieData(val dataSet: PieDataSet) {
    private var formatter: PercentFormatter? = null

    fun getValueFormatter(): PercentFormatter? = formatter

    fun setValueFormatter(formatter: PercentFormatter) {
        this.formatter = formatter
    }
}
