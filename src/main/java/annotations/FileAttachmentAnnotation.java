package annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.p1_2;
import com.pspdfkit.internal.x0_2;

import resources.ResourceAccessor;

/** Describes a file attachment annotation. */
public class FileAttachmentAnnotation extends AbstractAnnotation {

  private x0_2 annotationResource;

  public FileAttachmentAnnotation(
          @NonNull p1_2 nativeAnnotationHolder, boolean copy, @Nullable String personalTag) {
    super(nativeAnnotationHolder, copy);
    // With no personal tag there is no resource, and getResource returns null.
    if (personalTag != null) {
      annotationResource = new x0_2(this, personalTag);
      getAccessor().setAnnotationResource(annotationResource);
    }
  }

  @Override
  public void adjustBounds(@NonNull RectF boundingBox, @NonNull RectF rect) {
    // Do nothing.
  }

  /** Returns the file associated with the annotation, if any. */
  @Nullable
  public ResourceAccessor getResource() {
    final ResourceAccessor resource;
    // Read under the instance lock so the resource field and its value are read together.
    synchronized (this) {
      resource = annotationResource != null ? annotationResource.i() : null;
    }
    return resource;
  }

  /** Returns the icon name of the annotation, or "PushPin" if none is set. */
  @NonNull
  public String getIconName() {
    final String string = properties.c(4000);
    // Property 4000 holds the icon name; "PushPin" is the default.
    return string == null ? "PushPin" : string;
  }

  @NonNull
  @Override
  public AnnotationType getAnnotationType() {
    return AnnotationType.FILE;
  }

  @Override
  public boolean isLocked() {
    // Always locked, whatever flags are set.
    return true;
  }

  @Override
  public boolean canBeReplied() {
    // File attachments never accept replies.
    return false;
  }
}
