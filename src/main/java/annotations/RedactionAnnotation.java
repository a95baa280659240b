package annotations;

import android.graphics.Color;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.a_2;

import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.internal.gj;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;
import com.pspdfkit.internal.p1_2;

import java.util.List;

/**
 * Redaction annotation. Creating one requires a license with the redaction feature.
 */
public class RedactionAnnotation extends QuadAnnotation {

  public RedactionAnnotation(final int pageIndex, final List<RectF> rectsList) {
    // The base constructor runs before the license check, so an unlicensed call still fails with
    // the exception below.
    super(pageIndex);
    if (!gj.j().a(NativeLicenseFeatures.REDACTION)) {
      throw new InvalidPSPDFKitLicenseException(
          "Creating RedactionAnnotations requires Redaction License.");
    }
    // Rects are set only after the license check has passed.
    setRects(rectsList);
  }

  public RedactionAnnotation(final p1_2 nativeAnnotationHolder, boolean b) {
    super(nativeAnnotationHolder, b);
    // Annotations wrapped from existing native data go through the same license check as newly
    // created ones.
    if (!gj.j().a(NativeLicenseFeatures.REDACTION)) {
      throw new InvalidPSPDFKitLicenseException(
              "Creating RedactionAnnotations requires Redaction License.");
    }

  }

  @Override
  public void adjustBounds(RectF boundingBox, RectF rect) {
  }

  /** Returns the overlay color of the redaction in ARGB format. */
  public int getOverlayColor() {
    // Property 8001 holds the overlay color; red is returned when it is unset.
    return properties.a(8001, Color.RED);
  }

  /** Returns the overlay text of the redaction. */
  public String getOverlayText() {
    return properties.c(8002);
  }

  /**
   * Sets the overlay color in ARGB format for the redaction. Any color other than {@link
   * Color#TRANSPARENT} is stored fully opaque.
   *
   * @param color The color to set as the overlay color, in ARGB format.
   */
  public void setOverlayColor(@ColorInt final int color) {
    // Any non-transparent color is stored with alpha 255, so 0x80FF0000 is stored as 0xFFFF0000;
    // transparent (0) is kept as is.
    properties.a(8001, Integer.valueOf((color == Color.TRANSPARENT) ? color : a_2.v(color, 255)));
  }

  /**
   * Sets the overlay text for the redaction.
   *
   * @param text The text to display in the overlay.
   */
  public void setOverlayText(final String text) {
    properties.a(8002, text);
  }

  /**
   * Sets whether the overlay text, if any, should be repeated multiple times over the area of the
   * redaction mark.
   */
  public void setRepeatOverlayText(final boolean repeatOverlayText) {
    properties.a(8003, Boolean.valueOf(repeatOverlayText));
  }

  /** Returns whether the overlay text should be repeated over the area of the redaction mark. */
  public boolean isRepeatOverlayText() {
    // Property 8003 holds the repeat flag written by setRepeatOverlayText.
    return properties.b(8003);
  }

  @Override
  public int getFillColor() {
    // Fill color falls back to black when property 11 is unset.
    return properties.a(11, Color.BLACK);
  }

  @NonNull
  @Override
  public final AnnotationType getAnnotationType() {
    return AnnotationType.REDACT;
  }
}
