package annotations

import android.graphics.PointF
import android.graphics.RectF
import com.pspdfkit.internal.nu
import com.pspdfkit.internal.p1_2
import com.pspdfkit.internal.wn
import kotlin.math.max

public class InkAnnotation : AbstractAnnotation, AnnotationMarker {
    /** Line width of the ink lines.  */
    public fun getLineWidth(): Float {
        return properties.a(101, 0.0f)
    }

    /** See [setLines].  */
    public fun getLines(): MutableList<MutableList<PointF>> {
        @Suppress("UNCHECKED_CAST")
        val value = properties.a(
            100,
            MutableList::class.java
        ) as MutableList<MutableList<PointF>>?
        return value ?: ArrayList()
    }

    /** Sets the line width, also storing it as the actual line width while attached.  */
    public fun setLineWidth(lineWidth: Float) {
        if (isAttached()) {
            accessor.setAdditionalData("InkAnnotation.ActualLineWidth", lineWidth.toString(), false)
        }
        properties.a(101, lineWidth)
    }

    public fun setLines(lines: MutableList<MutableList<PointF>>) {
        wn.a(lines, "lines", null)
        properties.a(100, lines)
    }

    public override fun getAnnotationType(): AnnotationType {
        return AnnotationType.INK
    }

    public override fun canBeReplied(): Boolean {
        val lines = getLines()
        // Replies need more than one line or more than one point in the first line; an empty
        // drawing never qualifies.
        return !lines.isEmpty() && (lines.size > 1 || lines.get(0).size > 1)
    }

    protected override fun createCopy(): AbstractAnnotation? {
        // The copy gets its own property set and is reset through prepareForCopy, so it is not
        // tied to this annotation's native object.
        val copy = InkAnnotation(p1_2(properties), true)
        copy.accessor.prepareForCopy()
        return copy
    }

    public override fun adjustBounds(oldBounds: RectF, newBounds: RectF) {
        val drawing = getLines()

        if (drawing.isEmpty()) {
            return
        }

        val adjustedDrawing = ArrayList<MutableList<PointF>>(drawing.size)

        // Ratio of new to old width. A zero-width old bound gives infinity and two zero widths
        // give NaN, so both fall back to an unscaled offset of 1.
        var scale = newBounds.width() / oldBounds.width().toFloat()
        if (scale.isInfinite() || scale.isNaN()) {
            scale = 1f
        }
        val oldLineWidth: Float
        // The unclamped width stored on the attached annotation is preferred over the clamped line
        // width, so repeated resizes don't compound the 1-point minimum. An unparsable stored
        // value falls back to the line width.
        if (this.isAttached() && accessor.getAdditionalData("InkAnnotation.ActualLineWidth") != null) {
            try {
                oldLineWidth = accessor.getAdditionalData("InkAnnotation.ActualLineWidth")!!.toFloat()
            } catch (e: NumberFormatException) {
                oldLineWidth = this.getLineWidth()
            }
        } else {
            oldLineWidth = this.getLineWidth()
        }
        val newLineWidth = oldLineWidth / 2
        // Example: old width 100, new width 50, line width 4 gives scale 0.5, half-width 2, offset 1
        // and a new width of 2.
        val rectOffset = scale * newLineWidth

        // A drawing made of a single point is mapped without accounting for the stroke width.
        val shouldInsetBounds = drawing.size > 1 || drawing.get(0).size != 1

        if (shouldInsetBounds) {
            // Bounds are widened by half the stroke before the mapping is built and restored right
            // after, because the caller's rects are changed in place.
            oldBounds.inset(rectOffset, -rectOffset)
            newBounds.inset(newLineWidth, -newLineWidth)
        }
        val mat = nu.a(oldBounds, newBounds)
        if (shouldInsetBounds) {
            oldBounds.inset(-rectOffset, rectOffset)
            newBounds.inset(-newLineWidth, newLineWidth)
        }
        for (line in drawing) {
            val newLine = ArrayList<PointF>(line.size)
            for (p in line) {
                val pf = PointF(p.x, p.y)
                nu.a(pf, mat)
                newLine.add(pf)
            }
            adjustedDrawing.add(newLine)
        }
        this.setLines(adjustedDrawing)
        val newWidth = rectOffset * 2
        // The line width is kept at least 1, while the unclamped value is stored for the next
        // resize.
        setLineWidth(max(newWidth, 1f))
        if (this.isAttached()) {
            accessor.setAdditionalData("InkAnnotation.ActualLineWidth", newWidth.toString(), false)
        }
    }

    public constructor(`object`: Int) : super(`object`)

    public constructor(properties: p1_2?, attached: Boolean) : super(
        properties,
        attached
    )
}
