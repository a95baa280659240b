package annotations;

import android.graphics.PointF;

import com.pspdfkit.internal.p1_2;
import com.pspdfkit.internal.wn;

import util.LineEndPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Represents a LineAnnotation annotation. It displays a line on the page. */
public class LineAnnotation extends PointBasedAnnotation {
    public LineAnnotation(final p1_2 p, boolean l) {
        super(p, l);
    }

    /**
     * Constructs a new line annotation for a specific page of a document.
     *
     * @param pageIndex Page index where the annotation will be added. Starts with 0.
     * @param point1    {@link PointF}
     * @param point2    {@link PointF}
     * @see #getPoints()
     */
    public LineAnnotation(final int pageIndex, final PointF point1,
                          final PointF point2) {
        super(pageIndex);
        wn.a(point1, "point1");
        wn.a(point2, "point2");
        properties.a(100, buildPoints(point1, point2));
    }

    /**
     * Wraps the two points as one inner list inside an outer list, e.g. [[point1, point2]].
     * getLinePoints reads only the first inner list.
     */
    static ArrayList<List<PointF>> buildPoints(PointF point1, PointF point2) {
        final ArrayList<List<PointF>> list = new ArrayList<>(1);
        final ArrayList<PointF> listItem = new ArrayList<>(2);
        listItem.add(point1);
        listItem.add(point2);
        list.add(listItem);
        return list;
    }

    @Override
    final List<PointF> getPoints() {
        LineEndPair<PointF, PointF> linePointPair = getLinePoints();
        return Arrays.asList(linePointPair.first, linePointPair.second);
    }

    /**
     * Returns the style of both of the line annotation endings.
     */
    @Override
    public LineEndPair<LineEnd, LineEnd> getLineEndings() {
        return super.getLineEndings();
    }

    /**
     * Returns the {@link PointF 's} which form the line annotation.
     */
    public LineEndPair<PointF, PointF> getLinePoints() {
        final ArrayList<List<PointF>> points =
            properties.a(100, ArrayList.class);
        // A missing or empty outer list yields two points at (0, 0) rather than an exception.
        if (points == null || points.size() == 0) {
            return new LineEndPair<PointF, PointF>(new PointF(), new PointF());
        }
        final List<PointF> tmpPoints = points.get(0);
        // An inner list with fewer than two points also yields two zero points. Points after the
        // second are ignored.
        if (tmpPoints.size() < 2) {
            return new LineEndPair<PointF, PointF>(new PointF(), new PointF());
        }
        // New PointF objects are built, so changing the returned points leaves the stored ones
        // untouched.
        return new LineEndPair<PointF, PointF>(
                new PointF(tmpPoints.get(0).x, tmpPoints.get(0).y),
                new PointF(tmpPoints.get(1).x, tmpPoints.get(1).y));
    }

    /**
     * Sets the style of both of the line annotation endings.
     *
     * @param lineEnd1 Style of the first ending {@link LineEnd}
     * @param lineEnd2 Style of the second ending {@link LineEnd}
     */
    public void setLineEndings(LineEnd lineEnd1, LineEnd lineEnd2) {
        wn.a(lineEnd1, "lineEnd1", "Line ends may not be null.");
        wn.a(lineEnd2, "lineEnd2", "Line ends may not be null.");
        ArrayList<LineEnd> endings = new ArrayList<>(2);
        endings.add(lineEnd1);
        endings.add(lineEnd2);
        // Order is kept: the first entry is the first ending, the second entry the second.
        properties.a(102, endings);
        getNativeAnnotation().synchronizeToNativeObjectIfAttached();
    }

    /**
     * Sets the {@link PointF 's} which form the line annotation.
     *
     * @param point1 {@link PointF}
     * @param point2 {@link PointF}
     */
    public void setPoints(PointF point1, PointF point2) {
        wn
            .a(point1, "point1", "Points may not be null.");
        wn
            .a(point2, "point2", "Points may not be null.");
        // Replaces any earlier points with a fresh [[point1, point2]] list under the same key that
        // getLinePoints reads.
        properties.a(100, buildPoints(point1, point2));
        getNativeAnnotation().synchronizeToNativeObjectIfAttached(true, true);
    }

    @Override
    public AnnotationType getType() {
        return AnnotationType.LINE;
    }

    @Override
    final AbstractAnnotation copy() {
        // The copy is built from the properties only and then marked as a copy.
        final LineAnnotation result =
            new LineAnnotation(new p1_2(getNativeAnnotation().getProperties()), true);
        result.getNativeAnnotation().prepareForCopy();
        return result;
    }
}
