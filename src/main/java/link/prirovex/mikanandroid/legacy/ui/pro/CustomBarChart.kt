/*
 * Extends the charting library's bar chart with a CustomYAxisRenderer, fixed axis settings,
 * index-based X labels and a labelled target line, with all touch interaction turned off.
 * configureAxes sets up axes and labels, and setTargetLine then passes the target to the custom
 * renderer.
 */
package link.prirovex.mikanandroid.legacy.ui.pro

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart
import mypage.CustomYAxisRenderer
import mypage.TargetLimitLine
import q5.h_2
import s5.d_2

class CustomBarChart(
    context: Context?,
    attrs: AttributeSet?
) : BarChart(context, attrs) {
    override fun o() {
        super.o()
        // setTargetLine casts this field to CustomYAxisRenderer, so it must be assigned here
        // before a target line is set.
        q0 = CustomYAxisRenderer(H, o0, s0)
    }

    fun configureAxes(
        max: Float,
        step: Float,
        labels: List<String>,
    ) {
        xAxis.O(h_2.a_2.BOTTOM)
        axisLeft.C(max)
        axisLeft.D(0f)
        axisLeft.H(step)
        legend.g(false)
        description.g(false)
        xAxis.F(false)
        axisLeft.E(false)
        axisRight.E(false)
        axisRight.G(false)
        axisRight.F(false)
        // Bottom labels come from the given list by position, through AxisLabelFormatter.
        xAxis.K(AxisLabelFormatter(labels))
        disableInteraction()
    }

    private fun disableInteraction() {
        setPinchZoom(false)
        setTouchEnabled(false)
        setDragEnabled(false)
        setScaleEnabled(false)
        setDoubleTapToZoomEnabled(false)
    }

    fun setTargetLine(target: Int?, color: Int?, context: Context?) {
        val renderer = q0 as CustomYAxisRenderer
        renderer.setTarget(target, color, context)
        // target must be non-null at this point; the line is labelled "目標".
        o0.K(TargetLimitLine(0, "目標", target!!))
    }

    private class AxisLabelFormatter(
        private val labels: List<String>
    ): d_2() {
        override fun a(value: Float, axis: q5.a_2?): String {
            val index = value.toInt()
            // The value is truncated to an index, so 2.7 reads labels[2]; an index at or past the
            // list size shows the raw value instead, such as "5.0".
            return if (index < labels.size) labels[index] else value.toString()
        }
    }
}
