package signature2;

import android.graphics.PointF;
import android.graphics.RectF;

import annotations.AnnotationType;

import java.util.List;

/**
 * Represents a signature choice.
 */
abstract class AbstractSignature extends Choice {

  /**
   * Immutable value fields. Only annotationType and lines are required; the remaining object
   * fields may be null.
   */
  private final AnnotationType annotationType;
  private final long id;
  private final int inkColor;
  private final float lineWidth;
  private final List<List<PointF>> lines;
  private final String signerIdentifier;
  private final BiometricSignatureData biometricData;
  private final float signatureDrawWidthRatio;
  private final int bitmapIdentifier;
  private final RectF stampRect;

  AbstractSignature(AnnotationType annotationType,
              long id,
              int inkColor,
              float lineWidth,
              List<List<PointF>> lines,
              String signerIdentifier,
              BiometricSignatureData biometricData,
              float signatureDrawWidthRatio,
              int bitmapIdentifier,
              RectF stampRect) {
    // Null checks for the two required fields, so equals and hashCode can dereference them without
    // guards.
    if (annotationType == null) {
      throw new NullPointerException("Null annotationType");
    }
    this.annotationType = annotationType;
    this.id = id;
    this.inkColor = inkColor;
    this.lineWidth = lineWidth;
    if (lines == null) {
      throw new NullPointerException("Null lines");
    }
    // The list is stored as passed, not copied, so later changes by the caller show through
    // getLines.
    this.lines = lines;
    this.signerIdentifier = signerIdentifier;
    this.biometricData = biometricData;
    this.signatureDrawWidthRatio = signatureDrawWidthRatio;
    this.bitmapIdentifier = bitmapIdentifier;
    this.stampRect = stampRect;
  }

  /**
   * Returns the id of this signature.
   *
   * @return The signature id.
   */
  @Override
  public long getId() { return id; }

  /**
   * Returns the color of the ink when drawing the strokes of the signature.
   *
   * @return The ink color to use when drawing.
   */
  @Override
  public int getInkColor() { return inkColor; }

  /**
   * Returns the width of the ink lines when drawing.
   *
   * @return The width of the ink lines when drawing.
   */
  @Override
  public float getLineWidth() { return lineWidth; }

  /**
   * Returns the actual signature's lines.
   *
   * @return The signature's lines.
   */
  @Override
  public List<List<PointF>> getLines() { return lines; }

  /**
   * Gets the draw width of the stroke relative to the width of the signature's bounding box.
   *
   * @return The relative draw width.
   */
  @Override
  public float getSignatureDrawWidthRatio() { return signatureDrawWidthRatio; }

  /**
   * Gets the identifier of the signer this signature belongs to.
   *
   * @return The identifier of this signature's signer.
   */
  @Override
  public String getSignerIdentifier() { return signerIdentifier; }

  /**
   * Gets the rectangle the signature appearance is stamped as.
   *
   * @return The stamp rectangle.
   */
  @Override
  public RectF getStampRect() { return stampRect; }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any Choice with the same values counts as equal, regardless of its concrete class.
    if (o instanceof Choice) {
      Choice that = (Choice) o;
      return (this.annotationType.equals(that.getAnnotationType()))
           && (this.id == that.getId())
           && (this.inkColor == that.getInkColor())
           && (Float.floatToIntBits(this.lineWidth) == Float.floatToIntBits(that.getLineWidth()))
           && (this.lines.equals(that.getLines()))
           && ((this.signerIdentifier == null) ? (that.getSignerIdentifier() == null) : this.signerIdentifier.equals(that.getSignerIdentifier()))
           && ((this.biometricData == null) ? (that.getBiometricData() == null) : this.biometricData.equals(that.getBiometricData()))
           && (Float.floatToIntBits(this.signatureDrawWidthRatio) == Float.floatToIntBits(that.getSignatureDrawWidthRatio()))
           && (this.bitmapIdentifier == that.getBitmapIdentifier())
           && ((this.stampRect == null) ? (that.getStampRect() == null) : this.stampRect.equals(that.getStampRect()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-and-XOR scheme as equals, over the same fields in the same order. Change both
    // together.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= annotationType.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit id into an int the way Long.hashCode does.
    h$ ^= (int) ((id >>> 32) ^ id);
    h$ *= 1000003;
    h$ ^= inkColor;
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(lineWidth);
    h$ *= 1000003;
    h$ ^= lines.hashCode();
    h$ *= 1000003;
    h$ ^= (signerIdentifier == null) ? 0 : signerIdentifier.hashCode();
    h$ *= 1000003;
    h$ ^= (biometricData == null) ? 0 : biometricData.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(signatureDrawWidthRatio);
    h$ *= 1000003;
    h$ ^= bitmapIdentifier;
    h$ *= 1000003;
    h$ ^= (stampRect == null) ? 0 : stampRect.hashCode();
    return h$;
  }

  @Override
  public AnnotationType getAnnotationType() { return annotationType; }

  @Override
  public BiometricSignatureData getBiometricData() { return biometricData; }

  @Override
  public String toString() {
    return "Signature{"
         + "annotationType=" + annotationType + ", "
         + "id=" + id + ", "
         + "inkColor=" + inkColor + ", "
         + "lineWidth=" + lineWidth + ", "
         + "lines=" + lines + ", "
         + "signerIdentifier=" + signerIdentifier + ", "
         + "biometricData=" + biometricData + ", "
         + "signatureDrawWidthRatio=" + signatureDrawWidthRatio + ", "
         + "bitmapIdentifier=" + bitmapIdentifier + ", "
         + "stampRect=" + stampRect
        + "}";
  }

  @Override
  public int getBitmapIdentifier() { return bitmapIdentifier; }
}
