package link.mikan.mikanandroid.chart

import android.graphics.Color
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

/**
 * The book detail's study chart (written from its caller): a ring of the unlearned, remembered and not remembered
 * words, each in its own colour.
 */
object ChartUtils {
    fun setup(chart: PieChart) {
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        chart.setDrawHoleEnabled(true)
        chart.setTransparentCircleRadius(70f)
        chart.setTouchEnabled(false)
    }

    fun setData(chart: PieChart, unlearned: Int, remembered: Int, notRemembered: Int) {
        val set = PieDataSet(listOf(unlearned, remembered, notRemembered).map { PieEntry(it.toFloat()) }, "")
        set.setColors(listOf(Color.LTGRAY, Color.rgb(255, 152, 0), Color.rgb(3, 169, 244)))
        set.setDrawValues(false)
        chart.setData(PieData(set))
    }
}
