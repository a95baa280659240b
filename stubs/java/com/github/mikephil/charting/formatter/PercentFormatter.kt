// Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.formatter; the library is served by
// no registry here): a value shown as a whole percentage.
package com.github.mikephil.charting.formatter

class PercentFormatter {
    fun getFormattedValue(value: Float): String = "${Math.round(value)} %"
}
