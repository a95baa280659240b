// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts; the library is served by no registry
// here): draws each entry of its data as a slice of a full circle in its data set's colour (a hole in the middle
// where enabled); the description and legend switch, touch and animation calls are kept as settings. Only the
// members the project calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.data.PieData

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** The chart's description label and legend, each drawn only where enabled. */
    class Component {
        var isEnabled: Boolean = true
    }

    val description = Component()
    val legend = Component()
    private var pieData: PieData? = null
    private var drawHole = true
    private var transparentCircleRadius = 55f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setData(data: PieData?) {
        pieData = data
    }

    fun setDrawHoleEnabled(enabled: Boolean) {
        drawHole = enabled
    }

    fun setTransparentCircleRadius(percent: Float) {
        transparentCircleRadius = percent
    }

    fun setTouchEnabled(enabled: Boolean) {
        isClickable = enabled
    }

    /** Draws the chart at once (the stand-in has no animation). */
    fun animateXY(durationX: Int, durationY: Int) {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val set = pieData?.dataSet ?: return
        val total = set.entries.sumOf { it.value.toDouble() }.toFloat()
        if (total <= 0f) return
        val size = minOf(width, height).toFloat()
        val oval = RectF((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
        var start = -90f
        set.entries.forEachIndexed { i, entry ->
            val sweep = entry.value / total * 360f
            paint.color = if (set.getColors().isEmpty()) Color.GRAY else set.getColors()[i % set.getColors().size]
            canvas.drawArc(oval, start, sweep - set.getSliceSpace(), true, paint)
            start += sweep
        }
        if (drawHole) {
            paint.color = Color.WHITE
            canvas.drawCircle(oval.centerX(), oval.centerY(), size / 2 * transparentCircleRadius / 100f, paint)
        }
    }
}
