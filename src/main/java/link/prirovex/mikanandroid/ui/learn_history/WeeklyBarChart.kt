package link.prirovex.mikanandroid.ui.learn_history

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.BarData

/**
 * The learning history's bar chart (written from LearnDataFragment, which binds it as barChart): one
 * bar a day over [setAxisRange]'s range, grid lines every [setGridStep] words, the day labels under
 * the bars, and bars that grow in on [animate].
 */
class WeeklyBarChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var data: BarData? = null
        private set
    var labels: List<String> = emptyList()
        private set
    private var maxValue = 0
    private var gridStep = 0
    private var phase = 1f
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gridPaint = Paint().apply { strokeWidth = 2f }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setGridStep(step: Int, colorRes: Int, context: Context) {
        gridStep = step
        gridPaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    /** [max] is the top of the axis and [scale] the step of its grid when no grid step is set. */
    fun setAxisRange(max: Int, scale: Int, labels: List<String>) {
        maxValue = max
        if (gridStep == 0) gridStep = scale
        this.labels = labels
        invalidate()
    }

    fun setData(data: BarData) {
        this.data = data
        invalidate()
    }

    fun animate(animDuration: Int, animStartDelay: Int) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animDuration.toLong()
            startDelay = animStartDelay.toLong()
            addUpdateListener { phase = it.animatedValue as Float; invalidate() }
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        val set = data?.dataSet ?: return
        val labelHeight = labelPaint.textSize * 1.5f
        val chartHeight = height - labelHeight
        val top = maxOf(maxValue.toFloat(), set.entries.maxOfOrNull { it.y } ?: 0f, 1f)
        if (gridStep > 0) {
            var v = gridStep
            while (v <= top) {
                val y = chartHeight - chartHeight * v / top
                canvas.drawLine(0f, y, width.toFloat(), y, gridPaint)
                v += gridStep
            }
        }
        val slot = width.toFloat() / maxOf(set.entries.size, labels.size, 1)
        barPaint.color = set.color
        set.entries.forEach { e ->
            val left = e.x * slot + slot * 0.2f
            canvas.drawRect(left, chartHeight - chartHeight * e.y / top * phase, left + slot * 0.6f, chartHeight, barPaint)
        }
        labels.forEachIndexed { i, label -> canvas.drawText(label, i * slot + slot / 2, height - labelPaint.textSize * 0.3f, labelPaint) }
    }
}
