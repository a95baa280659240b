// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts; the library is served by no registry
// here): draws each entry of its data as a bar in its data set's colour, at its x place among the labels, scaled to
// the highest value; the axis, legend, border, touch and animation calls are kept as settings. Only the members the
// project calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData

class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var data: BarData? = null
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val legend = Legend()
    val xAxis = XAxis()
    var description: String = ""
    private var drawBorders = true
    private var drawGridBackground = true
    private var drawBarShadow = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setDrawBorders(enabled: Boolean) { drawBorders = enabled }
    fun setDrawGridBackground(enabled: Boolean) { drawGridBackground = enabled }
    fun setDrawBarShadow(enabled: Boolean) { drawBarShadow = enabled }
    fun setTouchEnabled(enabled: Boolean) { isClickable = enabled }

    /** Draws the chart at once (the stand-in has no animation). */
    fun animateY(durationMillis: Int, easing: Easing.EasingOption) = invalidate()

    override fun onDraw(canvas: Canvas) {
        val set = data?.dataSet ?: return
        val places = maxOf(data!!.labels.size, (set.entries.maxOfOrNull { it.x.toInt() } ?: -1) + 1)
        val max = set.entries.maxOfOrNull { it.y } ?: 0f
        if (places == 0 || max <= 0f) return
        val slot = width.toFloat() / places
        paint.color = set.color
        for (entry in set.entries) {
            val left = entry.x * slot + slot * 0.1f
            canvas.drawRect(left, height * (1 - entry.y / max), left + slot * 0.8f, height.toFloat(), paint)
        }
    }
}
