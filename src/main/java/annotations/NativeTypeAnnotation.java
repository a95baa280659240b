package annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.jni.NativeAnnotationType;
import com.pspdfkit.internal.p1_2;
import com.pspdfkit.internal.sj;

/**
 * An implementation of {@link AbstractAnnotation} whose {@link AnnotationType} is derived from the
 * {@link NativeAnnotationType} given when creating it.
 */
public class NativeTypeAnnotation extends AbstractAnnotation {
  private final AnnotationType annotationType;

  /**
   * Initializes the NativeTypeAnnotation with the given type regardless of the annotation
   * properties that are passed in.
   *
   * @param nativeAnnotationType The type to return for {@link #annotationType}.
   * @param nativeAnnotationHolder The properties of the annotation.
   * @param copy Whether we are creating a copy.
   */
  public NativeTypeAnnotation(
          @NonNull NativeAnnotationType nativeAnnotationType,
          @NonNull p1_2 nativeAnnotationHolder,
          boolean copy) {
    super(nativeAnnotationHolder, copy);
    // The type is fixed at construction and does not follow later property changes.
    annotationType = sj.a(nativeAnnotationType);
  }

  /**
   * Bounds are not changed here, whatever the type.
   */
  @Override
  public void adjustBounds(@NonNull RectF boundingBox, @NonNull RectF rect) {
    // Bounds are left unchanged.
  }

  @NonNull
  @Override
  public AnnotationType getAnnotationType() {
    return annotationType;
  }
}
