package annotations

import android.graphics.RectF
import com.pspdfkit.internal.di
import com.pspdfkit.internal.ho
import com.pspdfkit.internal.p1_2
import com.pspdfkit.internal.wn
import java.util.ArrayList

/**
 * This abstract class is used to identify annotations that have rectangular bounding rectangles.
 */
public abstract class QuadAnnotation : AbstractAnnotation {
    internal constructor(pageIndex: Int) : super(pageIndex)
    internal constructor(accessor: p1_2, shouldNativeAnnotation: Boolean) : super(
        accessor,
        shouldNativeAnnotation
    )

    /**
     * Returns the rectangles for this annotation, built from its quadrilaterals.
     *
     * @return the rectangles for this annotation.
     */
    public val rects: List<RectF>
        get() {
            // Absent quadrilaterals yield a fresh empty list, never null.
            val quads = accessor.quadrilaterals ?: return ArrayList()
            wn.a(quads, "quads", null)
            val result: MutableList<RectF> = ArrayList(quads.size)
            for (quad in quads) {
                wn.a(quad, "quad", null)
                // Each quad's four x values give left (min) and right (max), and its four y values
                // give top (max) and bottom (min), so a rotated quad becomes its axis-aligned
                // bounds.
                result.add(
                    RectF(
                        di.b(quad.a, quad.c, quad.e, quad.g),
                        di.a(quad.b, quad.d, quad.f, quad.h),
                        di.a(quad.a, quad.c, quad.e, quad.g),
                        di.b(quad.b, quad.d, quad.f, quad.h)
                    )
                )
            }
            return result
        }

    /**
     * Sets the rectangles for this annotation; each rectangle is stored as a quadrilateral.
     *
     * @param rects the new rectangles for this annotation.
     */
    public fun setRects(rects: List<RectF>) {
        wn.a(rects, "rects", "Annotation rectangles may not be null.")

        // Every element is checked before any quad is built, so a null entry rejects the whole
        // list and the stored quadrilaterals stay unchanged.
        for (rect in rects) {
            wn.a(rect, "rects", "Annotation rectangles may not contain a null element")
        }

        val annotationAccessor = accessor
        wn.a(rects, "rects", null)
        val quads = ArrayList<ho>(rects.size)
        for (rect in rects) {
            wn.a(rect, "rect", null)
            // Corners are written in the order top-left, top-right, bottom-left, bottom-right,
            // matching the point order read back in rects.
            quads.add(ho(rect.left, rect.top, rect.right, rect.top, rect.left, rect.bottom, rect.right, rect.bottom))
        }
        // The whole quadrilateral list is replaced in one assignment; an empty input list clears
        // all rectangles.
        annotationAccessor.quadrilaterals = quads
    }

    override fun canBeReplied(): Boolean {
        return false
    }
}
