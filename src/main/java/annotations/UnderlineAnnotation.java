package annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.p1_2;

import java.util.List;

/** Describes an underline markup annotation. */
public class UnderlineAnnotation extends TextMarkupAnnotation {
  public UnderlineAnnotation(@NonNull final p1_2 nativeAnnotationHolder, boolean copy) {
    // Wraps existing native data; rects come from that data rather than from setRects.
    super(nativeAnnotationHolder, copy);
  }

  /**
   * Creates an annotation for the document page denoted by the given {@code pageIndex}.
   *
   * @param pageIndex Document page index.
   * @param rectsList List of rectangles defining the locations of this annotation.
   */
  public UnderlineAnnotation(int pageIndex, @NonNull List<RectF> rectsList) {
    super(pageIndex);
    // Rects are applied after the base constructor has set up the page.
    setRects(rectsList);
  }

  @NonNull
  @Override
  public AnnotationType getAnnotationType() {
    return AnnotationType.UNDERLINE;
  }
}
