/*
 * Models a polygon whose points are kept in the property store under key 103. Its line ends are
 * always NONE, and its border style is never stored or reported as NONE. Setters write to the
 * property store first, then push the change to the native object if attached. Copies start from a
 * copy of the accessor's properties.
 */
package annotations

import android.graphics.PointF
import com.pspdfkit.internal.p1_2
import com.pspdfkit.internal.wn
import util.LineEndPair

/** Class representing a polygon annotation.  */
public class PolygonAnnotation : PointBasedAnnotation {
    public fun setPoints(polygonPoints: MutableList<PointF?>) {
        wn.a(polygonPoints, "points", null)
        properties.a(103, polygonPoints)
        // This runs after the store so the native object, when attached, receives the list that
        // was just written.
        accessor.synchronizeToNativeObjectIfAttached(true, true)
    }

    public override fun getAnnotationType(): AnnotationType {
        return AnnotationType.POLYGON
    }

    override fun getLineEndingStyles(): LineEndPair<LineEnd, LineEnd> {
        return LineEndPair.of(LineEnd.NONE, LineEnd.NONE)
    }

    /**
     * NONE becomes SOLID, so a polygon always has a border style that draws.
     */
    public override fun setBorderStyle(style: BorderStyle) {
        if (style == BorderStyle.NONE) {
            super.setBorderStyle(BorderStyle.SOLID)
        } else {
            super.setBorderStyle(style)
        }
    }

    /**
     * This repeats the NONE-to-SOLID mapping for values that reached the store without going
     * through setBorderStyle.
     */
    public override fun getBorderStyle(): BorderStyle {
        val outerStyle = super.getBorderStyle()
        if (outerStyle == BorderStyle.NONE) {
            return BorderStyle.SOLID
        }
        return outerStyle
    }

    /** Returns the list of points defining this polygon.  */
    public fun getPolygonPoints(): MutableList<PointF> {
        return getPoints()
    }

    protected override fun createCopy(): AbstractAnnotation? {
        // The copy is built with the attached flag set to true, and prepareForCopy runs on its
        // accessor before it is returned.
        val copy = PolygonAnnotation(
            p1_2(
                this.accessor
                    .getProperties()
            ), true
        )
        copy.accessor.prepareForCopy()
        return copy
    }

    /**
     * Unlike setPoints, this stores the points without synchronizing to the native object.
     */
    public constructor(`object`: Int, polygonPoints: MutableList<PointF?>) : super(`object`) {
        wn.a(polygonPoints, "points")
        properties.a(103, polygonPoints)
    }

    public constructor(properties: p1_2?, attached: Boolean) : super(
        properties,
        attached
    )
}
