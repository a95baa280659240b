// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils; see charts/BarChart.kt): colours
// read from resources. Only the member the project calls.
package com.github.mikephil.charting.utils

import android.content.res.Resources

object ColorTemplate {
    @JvmStatic
    fun createColors(resources: Resources, colorIds: IntArray): List<Int> = colorIds.map { resources.getColor(it, null) }
}
