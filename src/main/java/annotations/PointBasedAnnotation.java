package annotations;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.er;
import com.pspdfkit.internal.li;
import com.pspdfkit.internal.mi;
import com.pspdfkit.internal.nu;
import com.pspdfkit.internal.p1_2;
import com.pspdfkit.internal.ri;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

import util.LineEndPair;

/**
 * These implementations are the subclasses of {@link AbstractAnnotation} that can
 * maintain a list of {@link PointF PointF's} associated with the annotation.
 */
public abstract class PointBasedAnnotation extends ResizableAnnotation {

  /**
   * Fallback size used when fewer than two points exist, and the minimum size otherwise.
   */
  private static final Size DEFAULT_SIZE = new Size(128, 128);

   PointBasedAnnotation(int pageIndex) {
    super(pageIndex);
  }

   PointBasedAnnotation(
          @NonNull final p1_2 nativeAnnotationHolder, boolean copy) {
    super(nativeAnnotationHolder, copy);
  }

  @Override
  public void adjustBounds(@NonNull RectF boundingBox, @NonNull RectF rect) {
    // Inset both rects by half the line width (horizontally inwards, vertically outwards)
    // while computing the transformation between them.
    super.adjustBounds(boundingBox, rect);
    // Half of the value returned for this annotation; for 4 this gives an inset of 2.
    final float lineWidth = er.a(this) / 2.0f;
    // Positive dx shrinks width, negative dy grows height, matching the inset on rect below.
    boundingBox.inset(lineWidth, -lineWidth);
    rect.inset(lineWidth, -lineWidth);
    // The matrix is computed between the inset rects so both are compared under the same
    // adjustment.
    final Matrix transformation = nu.a(boundingBox, rect);
    // Restore the original rects.
    boundingBox.inset(-lineWidth, lineWidth);
    rect.inset(-lineWidth, lineWidth);
    // An identity transform leaves the points where they are, so no write happens.
    if (!transformation.isIdentity()) {
      // Apply the transformation to the points of this annotation.
      final List<PointF> points = getPoints();
      if (points != null && !points.isEmpty()) {
        // Points are copied first so the transform does not change the stored PointF objects in
        // place.
        final List<PointF> pointCopies = new ArrayList<>(points.size());
        for (final PointF point : points) {
          pointCopies.add(new PointF(point.x, point.y));
        }
        // This updates the points so they now match the values provided in the
        // given bounds.
        nu.a(pointCopies, transformation);
        // Writes the points without syncing to the native side.
        getAccessor().setPointsWithoutCoreSync(pointCopies);
      }
    }
  }

  /** Returns the list of {@link PointF PointF's} associated with the annotation. */
  @NonNull
  List<PointF> getPoints() {
    //noinspection unchecked
    List<PointF> pointList = properties.a(103, List.class);
    // A missing property gives an empty list, never null.
    if (pointList == null) {
      pointList = new ArrayList<>();
    }
    return pointList;
  }

  /**
   * Returns the {@link LineEnd LineEnd's} associated with this annotation.
   *
   * <p>The first end is the first element in the list and the second end is the second element,
   * or {@link LineEnd#NONE} if there is none.
   *
   * @return a {@link LineEndPair LineEndPair} of {@link LineEnd LineEnd's}
   */
  @NonNull
  protected LineEndPair<LineEnd, LineEnd> getLineEndingStyles() {
    @SuppressWarnings("rawtypes")
    List endingStyles =
        properties.a(
            102, ArrayList.class);

    // A missing or empty list means both ends are NONE.
    if (endingStyles == null || endingStyles.size() == 0) {
      return new LineEndPair<>(LineEnd.NONE, LineEnd.NONE);
    }
    //noinspection unchecked
    final LineEnd endingStyles1 = (LineEnd) endingStyles.get(0);
    // With only one style set, the second end is NONE.
    final LineEnd endingStyles2 =
        endingStyles.size() > 1 ? (LineEnd) endingStyles.get(1) : LineEnd.NONE;
    return new LineEndPair<>(endingStyles1, endingStyles2);
  }

  /**
   * Returns the currently set line width.
   */
  public float getLineWidth() {
    return getStrokeWidth();
  }

  /**
   * Sets the line width.
   *
   * @param lineWidth line width
   */
  public void setLineWidth(float lineWidth) {
    setStrokeWidth(lineWidth);
  }

  @Override
  @NonNull
  public Size getDefaultSize() {
    final LineEndPair<LineEnd, LineEnd> lineEndings = getLineEndingStyles();
    final List<PointF> points = getPoints();

    // With fewer than two points there is no segment to place line ends on.
    if (points.size() < 2) {
      return DEFAULT_SIZE;
    }

    final float lineWidth = er.a(this) / 2.0f;
    float maxWidth = DEFAULT_SIZE.width;
    float maxHeight = DEFAULT_SIZE.height;

    // The size is at least three times the half width; a half width of 50 gives 150 over the
    // default 128.
    maxWidth = Math.max(maxWidth, 3 * lineWidth);
    maxHeight = Math.max(maxHeight, 3 * lineWidth);

    final float opacity = getLineWidth();

    // The first end is measured along the segment from the first to the second point.
    if (lineEndings.first != LineEnd.NONE) {
      final RectF r =
          er.a(
              points.get(0), points.get(1), lineEndings.first, opacity);
      // Sorting makes width and height non-negative whatever the corner order.
      r.sort();
      maxWidth = Math.max(maxWidth, r.width());
      maxHeight = Math.max(maxHeight, r.height());
    }

    if (lineEndings.second != LineEnd.NONE) {
      // The second end uses the last two points, measured from the last point back.
      final RectF r =
          er.a(
              points.get(points.size() - 1), points.get(points.size() - 2), lineEndings.second, opacity);
      r.sort();
      maxWidth = Math.max(maxWidth, r.width());
      maxHeight = Math.max(maxHeight, r.height());
    }

    return new Size(maxWidth, maxHeight);
  }

  @Nullable
  @Override
  protected final mi calculateMeasurementText(@NonNull ri context) {
    // Measures along all points in order.
    return li.a(context, getPoints());
  }
}
