/*
 * Represents a rich media annotation by handing the native holder to the media superclass and
 * reporting the RICHMEDIA type.
 */
package annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.p1_2;

/** Describes a RichMedia annotation. */
public class RichMediaAnnotation extends MediaAnnotation {
  public RichMediaAnnotation(
      @NonNull p1_2 nativeAnnotationHolder,
      boolean copy,
      @Nullable String personalTag) {
    super(nativeAnnotationHolder, copy, personalTag);
  }

  @NonNull
  @Override
  public AnnotationType getAnnotationType() {
    // This type is fixed and does not depend on the holder's stored properties.
    return AnnotationType.RICHMEDIA;
  }
}
