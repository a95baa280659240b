package annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.li;
import com.pspdfkit.internal.mi;
import com.pspdfkit.internal.p1_2;
import com.pspdfkit.internal.ri;
import com.pspdfkit.internal.wn;

/** Describes a ellipse/circle annotation. */
public class CircleAnnotation extends ResizableAnnotation {

  public CircleAnnotation(
          @NonNull final p1_2 nativeAnnotationHolder, boolean copy) {
    super(nativeAnnotationHolder, copy);
  }

  /**
   * Creates a circle annotation for the document page denoted by the given {@code
   * pageIndex}.
   *
   * @param pageIndex Document page index for this circle annotation.
   * @param boundingBox The bounding box of the encompassing ellipse.
   */
  public CircleAnnotation(int pageIndex, @NonNull RectF boundingBox) {
    super(pageIndex);
    // Validates the bounding box under the name "rect" before it is stored.
    wn.a(boundingBox, "rect");
    properties.a(9, boundingBox);
  }

  @NonNull
  @Override
  public AnnotationType getAnnotationType() {
    return AnnotationType.CIRCLE;
  }

  @Nullable
  @Override
  protected final mi calculateMeasurementText(@NonNull ri context) {
    final RectF boundingBox = getBoundingBox();
    // The measurement takes the box width and height, e.g. 100 by 50 for a 100 by 50 box.
    return li.a(context, boundingBox.width(), boundingBox.height());
  }

  @NonNull
  @Override
  final AbstractAnnotation createCopy() {
    // The copy wraps a new holder built from this annotation's properties, so it does not share
    // the holder object itself.
    final CircleAnnotation annotation =
        new CircleAnnotation(new p1_2(getAccessor().getProperties()), true);
    // Must run before the copy is returned so it is ready to be used as a copy.
    annotation.getAccessor().prepareForCopy();
    return annotation;
  }
}
