// Stand-in for MPAndroidChart's bar data classes (com.github.mikephil.charting.data; the chart library
// is served by no registry here): the bar entries, the data set with its colour, and the chart data.
// Only the members the project calls.
package com.github.mikephil.charting.data

class BarEntry(val x: Float, val y: Float) {
    /** The older form: the bar's value at the x index of its label. */
    constructor(value: Float, xIndex: Int) : this(xIndex.toFloat(), value)
}

class BarDataSet(val entries: List<BarEntry>, val label: String) {
    var color: Int = 0
    var isDrawValuesEnabled: Boolean = true
        private set

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }
}

class BarData(val dataSet: BarDataSet) {
    /** The x labels, one a bar place (the older form of the data). */
    var labels: List<String> = emptyList()
        private set

    constructor(labels: List<String>, dataSet: BarDataSet) : this(dataSet) {
        this.labels = labels.toList()
    }
}
