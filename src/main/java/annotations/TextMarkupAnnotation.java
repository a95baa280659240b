package annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.p1_2;
import com.pspdfkit.internal.zf_2;

import java.util.Collections;
import java.util.List;

/**
 * Base class of the text markup annotations.
 */
public abstract class TextMarkupAnnotation extends QuadAnnotation {
  protected TextMarkupAnnotation(int pageIndex) {
    super(pageIndex);
  }

  protected TextMarkupAnnotation(
          @NonNull final p1_2 nativeAnnotationHolder, boolean copy) {
    super(nativeAnnotationHolder, copy);
  }

  /**
   * Markup geometry is defined by its rects, so bounds are left unchanged.
   */
  @Override
  public void adjustBounds(@NonNull RectF boundingBox, @NonNull RectF rect) {
    // Do nothing.
  }

  /**
   * Returns the text covered by this markup annotation, or an empty string if the annotation is
   * not attached.
   */
  @NonNull
  public String getMarkupText() {
    // Without an attached document there is nothing to read text from.
    if (!isAttached()) {
      return "";
    }

    final zf_2 internalDocument = document;
    final int pageIndex = getPageIndex();
    final List<RectF> rects = getRects();
    // An unset page index (Integer.MIN_VALUE) or no rects yields an empty list, so the document is
    // not queried with invalid input.
    return internalDocument.a(
        getPageIndex() == Integer.MIN_VALUE || rects.isEmpty()
            ? Collections.emptyList()
            : internalDocument.a(pageIndex, rects));
  }
}
