package annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.li;
import com.pspdfkit.internal.mi;
import com.pspdfkit.internal.p1_2;
import com.pspdfkit.internal.ri;
import com.pspdfkit.internal.wn;

import java.util.Arrays;

/** Describes a rectangle/square annotation. */
public class SquareAnnotation extends ResizableAnnotation {

  public SquareAnnotation(
          @NonNull final p1_2 nativeAnnotationHolder, boolean copy) {
    super(nativeAnnotationHolder, copy);
  }

  /**
   * Creates a square annotation for the document page denoted by the given {@code pageIndex}.
   *
   * @param pageIndex Document page index for this square annotation.
   * @param boundingBox The bounding box of the encompassing square.
   */
  public SquareAnnotation(int pageIndex, @NonNull RectF boundingBox) {
    super(pageIndex);
    // Validates the bounding box under the name "rect" before it is stored.
    wn.a(boundingBox, "rect");
    // Property 9 holds the bounding box.
    properties.a(9, boundingBox);
  }

  @NonNull
  @Override
  public AnnotationType getAnnotationType() {
    return AnnotationType.SQUARE;
  }

  @Nullable
  @Override
  protected final mi calculateMeasurementText(@NonNull ri context) {
    final RectF boundingBox = getBoundingBox();
    // The four corners in clockwise order from top-left, so the measurement sees a closed outline.
    final PointF[] points =
        new PointF[] {
          new PointF(boundingBox.left, boundingBox.top),
          new PointF(boundingBox.right, boundingBox.top),
          new PointF(boundingBox.right, boundingBox.bottom),
          new PointF(boundingBox.left, boundingBox.bottom)
        };
    return li.a(context, Arrays.asList(points));
  }

  @NonNull
  @Override
  final AbstractAnnotation createCopy() {
    // The copy wraps a new holder built from this annotation's properties, so it does not share
    // the holder object itself.
    final SquareAnnotation annotation =
        new SquareAnnotation(new p1_2(getAccessor().getProperties()), true);
    // Must run before the copy is returned so it is ready to be used as a copy.
    annotation.getAccessor().prepareForCopy();
    return annotation;
  }
}
