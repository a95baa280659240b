/*
 * Computes axis entry values and draws their labels and horizontal grid lines, giving one extra
 * value, limitPosition, its own color. b fills h.l with entry values and h.n with their count; d
 * and k then iterate over those first h.n entries. An entry equal to limitPosition has its label
 * drawn with limitLineColor, and its grid line drawn in that color at four times the stroke width.
 * b may insert limitPosition between two regular entries, so it must run before d and k for the
 * limit line to appear.
 */
package chart.render

import E4.j_2
import F4.f_2
import F4.h_2
import F4.i_2
import android.graphics.Canvas
import android.graphics.Path

class AxisGridRenderer(
    viewPortHandler: i_2,
    yAxis: w4.i_2,
    trans: f_2
) : j_2(viewPortHandler, yAxis, trans) {

    // Entry value whose label and grid line are drawn with limitLineColor
    private var limitPosition: Int = 0
    /**
     * Stays in effect only for the single entry equal to limitPosition; both paints are restored
     * after it.
     */
    private var limitLineColor: Int = 0

    override fun b(yMin: Float, yMax: Float) {
        val labelCount = h.p()
        val range = Math.abs(yMax - yMin).toDouble()
        if (labelCount == 0 || range <= 0) {
            h.l = FloatArray(0)
            h.n = 0
            return
        }
        // If the computed interval is smaller than h.l() while h.A() holds, h.l() is used instead.
        var interval = h_2.u(range / labelCount).toDouble()
        if (h.A() && interval < h.l()) {
            interval = h.l().toDouble()
        }
        val magnitude = h_2.u(Math.pow(10.0, Math.log10(interval).toInt().toDouble())).toDouble()
        // The leading digit is capped: an interval of 70 has magnitude 10, and 7 > 5 bumps it to
        // 100.
        if ((interval / magnitude).toInt() > 5) {
            interval = Math.floor(10 * magnitude)
        }
        if (h.z()) {
            val min = yMin
            // Spreads labelCount evenly spaced values from yMin to yMax: 0 to 100 with 5 labels
            // gives 0, 25, 50, 75, 100.
            val span = range.toFloat() / (labelCount - 1)
            h.n = labelCount
            // The array is only replaced when too short, so it can hold more slots than the count
            // written to h.n.
            if (h.l.size < labelCount) {
                h.l = FloatArray(labelCount)
            }
            var v = min
            for (i in 0 until labelCount) {
                h.l[i] = v
                v += span
            }
        } else {
            var first = if (interval == 0.0) 0.0 else Math.ceil(yMin / interval) * interval
            val last = if (interval == 0.0) 0.0 else h_2.s(Math.floor(yMax / interval) * interval)
            var count = 0
            if (interval != 0.0) {
                var f = first
                while (f <= last) {
                    ++count
                    f += interval
                }
            }
            // With interval 20 over 0..100 the loop counts 0, 20, …, 100, which is 6 entries. A
            // limitPosition of 30 leaves a remainder of 10, so a seventh slot is added and the
            // entries become 0, 20, 30, 40, 60, 80, 100.
            val maxRatio = limitPosition % interval == 0.0
            // Reserve an extra entry for the limit position when it falls between two intervals
            if (!maxRatio) {
                count++
            }
            h.n = count
            if (h.l.size < count) {
                h.l = FloatArray(count)
            }
            var idx = 0
            var f = first
            while (idx < count) {
                // -0.0 compares equal to 0.0, so this replaces negative zero with positive zero.
                if (f == 0.0)
                    f = 0.0
                h.l[idx] = f.toFloat()
                if (!maxRatio) {
                    if (f < limitPosition && f + interval > limitPosition) {
                        idx++
                        h.l[idx] = limitPosition.toFloat()
                    }
                }
                f += interval
                idx++
            }

        }
        // Stores ceil(-log10(interval)) in h.o for intervals below 1; for example, 0.25 gives 1.
        if (interval < 1) {
            h.o = Math.ceil(-Math.log10(interval)).toInt()
        } else {
            h.o = 0
        }
    }

    override fun d(c: Canvas, fixedPosition: Float, positions: FloatArray, offset: Float) {
        val defaultColor = e.color
        val count = h.n
        for (i in 0 until count) {
            val text = h.k(i)
            if (h.l[i] == limitPosition.toFloat()) {
                e.color = limitLineColor
            }
            // When h.O() is false, the last entry's label is not drawn.
            if (!h.O() && i >= h.n - 1) {
                return
            }
            // Odd indices of positions supply the y coordinate for entry i.
            c.drawText(text, fixedPosition, positions[i * 2 + 1] + offset, e)
            if (h.l[i] == limitPosition.toFloat()) {
                e.color = defaultColor
            }
        }
    }

    override fun k(c: Canvas) {
        if (!h.f()) {
            return
        }
        val position = FloatArray(2)
        if (h.w()) {
            d.color = h.m()
            d.strokeWidth = h.o()
            d.pathEffect = h.n()

            // One Path is reused and reset after each line, so each grid line is drawn separately
            // with its own paint settings.
            val linePath = Path()
            for (i in 0 until h.n) {
                position[1] = h.l[i]
                this.c.e(position)
                linePath.moveTo(a_5.E(), position[1])
                linePath.lineTo(a_5.i(), position[1])
                if (h.l[i] == limitPosition.toFloat()) {
                    d.color = limitLineColor
                    d.strokeWidth = h.o() * 4
                }
                c.drawPath(linePath, d)

                if (h.l[i] == limitPosition.toFloat()) {
                    d.color = h.m()
                    d.strokeWidth = h.o()
                }
                linePath.reset()
            }
        }

        if (h.P()) {
            position[1] = 0f
            this.c.e(position)
            e(c)
        }
    }
}
