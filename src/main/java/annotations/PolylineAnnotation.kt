/*
 * Models a polyline whose points (key 103) and pair of line ends (key 102) are kept in the
 * property store. Each setter writes the store and then synchronizes to the native object when
 * attached. Line ending styles come from the parent class rather than being fixed.
 */
package annotations

import android.graphics.PointF
import com.pspdfkit.internal.p1_2
import com.pspdfkit.internal.wn
import util.LineEndPair

/** Class representing a polyline.  */
public class PolylineAnnotation : PointBasedAnnotation {
    /** See [PointBasedAnnotation.getPoints].  */
    public fun getPolylinePoints(): MutableList<PointF> {
        return getPoints()
    }

    public override fun getLineEndingStyles(): LineEndPair<LineEnd, LineEnd> {
        return super.getLineEndingStyles()
    }

    public override fun getAnnotationType(): AnnotationType {
        return AnnotationType.POLYLINE
    }

    /** Updates the line ends of this polyline.  */
    public fun setLineEnds(lineEnd1: LineEnd?, lineEnd2: LineEnd?) {
        wn.a(lineEnd1, "lineEnd1", "Line ends may not be null.")
        wn.a(lineEnd2, "lineEnd2", "Line ends may not be null.")
        // The list keeps the order of the arguments: lineEnd1 goes at index 0 and lineEnd2 at
        // index 1.
        val array: MutableList<LineEnd?> = ArrayList<LineEnd?>(2)
        array.add(lineEnd1)
        array.add(lineEnd2)
        properties.a(102, array)
        // Unlike setPoints, this synchronizes with no arguments after the line-end list is stored.
        accessor.synchronizeToNativeObjectIfAttached()
    }

    public fun setPoints(points: MutableList<PointF?>) {
        wn.a(points, "points", null)
        properties.a(103, points)
        accessor.synchronizeToNativeObjectIfAttached(true, true)
    }

    /**
     * The copy gets a copy of the accessor's properties and is marked attached, then
     * prepareForCopy runs on it.
     */
    protected override fun createCopy(): AbstractAnnotation? {
        val copy = PolylineAnnotation(
            p1_2(
                this.accessor
                    .getProperties()
            ), true
        )
        copy.accessor.prepareForCopy()
        return copy
    }

    /**
     * The points are stored here but not synchronized to the native object.
     */
    public constructor(`object`: Int, points: MutableList<PointF?>) : super(`object`) {
        wn.a(points, "points")
        this.properties.a(103, points)
    }

    public constructor(properties: p1_2?, attached: Boolean) : super(
        properties,
        attached
    )
}
