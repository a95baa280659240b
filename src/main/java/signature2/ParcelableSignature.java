/*
 * Lets a signature travel through an Android Parcel. writeToParcel writes the fields in a fixed
 * order, and CREATOR reads them back in that same order, rebuilding the object through the
 * AbstractSignature constructor. Both sides must change together, because reordering or adding a
 * field on one side shifts every later read.
 */
package signature2;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import annotations.AnnotationType;

import java.util.List;

final class ParcelableSignature extends AbstractSignature {

  public static final Parcelable.Creator<ParcelableSignature> CREATOR = new Parcelable.Creator<ParcelableSignature>() {
    @Override
    public ParcelableSignature createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so these reads run in the same order as
      // writeToParcel's writes. The signer identifier string is read only when the int read just
      // before it is 0.
      return new ParcelableSignature(
              AnnotationType.valueOf(in.readString()),
              in.readLong(),
              in.readInt(),
              in.readFloat(),
              in.readArrayList(Choice.class.getClassLoader()),
              in.readInt() == 0 ? in.readString() : null,
              in.readParcelable(Choice.class.getClassLoader()),
              in.readFloat(),
              in.readInt(),
              in.readParcelable(Choice.class.getClassLoader()));
    }

    @Override
    public ParcelableSignature[] newArray(int size) {
      return new ParcelableSignature[size];
    }
  };

  ParcelableSignature(AnnotationType annotationType,
                      long id,
                      int inkColor,
                      float lineWidth,
                      List<List<PointF>> lines,
                      String signerIdentifier,
                      BiometricSignatureData biometricData,
                      float signatureDrawWidthRatio,
                      int bitmapIdentifier,
                      RectF stampRect) {
    super(annotationType, id, inkColor, lineWidth, lines, signerIdentifier, biometricData,
            signatureDrawWidthRatio, bitmapIdentifier, stampRect);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The annotation type is stored by its enum name and restored with valueOf, so renaming a
    // constant breaks parcels written under the old name.
    dest.writeString(getAnnotationType().name());
    dest.writeLong(getId());
    dest.writeInt(getInkColor());
    dest.writeFloat(getLineWidth());
    dest.writeList(getLines());
    // The flag is 1 for a null signer identifier and 0 when a string follows, so null survives the
    // round trip.
    if (getSignerIdentifier() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getSignerIdentifier());
    }
    dest.writeParcelable(getBiometricData(), flags);
    dest.writeFloat(getSignatureDrawWidthRatio());
    dest.writeInt(getBitmapIdentifier());
    dest.writeParcelable(getStampRect(), flags);
  }
}
