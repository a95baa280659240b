/*
 * Draws a horizontal bar whose filled part shows value as a share of maxValue, over a gray track
 * that spans the full width, both with 8 px rounded corners. Callers set value, maxValue and
 * color, and each onDraw recomputes both rectangles from the measured size.
 */
package link.prirovex.mikanandroid.ui.pro

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import link.prirovex.mikanandroid.R

class BarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : View(context, attrs, defStyleAttr) {

    var value: Int = 0
    var maxValue: Int = 0
    var color: Int = ContextCompat.getColor(context, android.R.color.transparent)

    private val valuePaint: Paint = Paint().apply {
        style = Paint.Style.FILL
    }
    private val backgroundPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.gray_40)
    }

    private val valueRect: RectF = RectF()
    private val backgroundRect: RectF = RectF()

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return

        // Float division: value 30 and maxValue 120 give 0.25, so on a 400 px wide view the fill
        // spans 100 px. maxValue must be above zero before the view draws.
        val ratio = value / maxValue.toFloat()
        backgroundRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        valueRect.set(0f, 0f, measuredWidth * ratio, measuredHeight.toFloat())

        canvas.drawRoundRect(backgroundRect, 8f, 8f, backgroundPaint)
        valuePaint.color = color
        canvas.drawRoundRect(valueRect, 8f, 8f, valuePaint)
    }
}
