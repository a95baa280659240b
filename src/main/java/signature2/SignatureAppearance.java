package signature2;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.auto.value.AutoValue;

import java.util.Objects;

/**
 * Appearance of the signature widget annotation.
 */
@AutoValue
public abstract class SignatureAppearance implements Parcelable {
  /** The Signature widget appearance mode. */
  public enum AppearanceMode {
    /** Signature and description visible. */
    SIGNATURE_AND_DESCRIPTION,
    /** Only description visible. */
    DESCRIPTION_ONLY,
  }

  /** Signature graphic. */
  public static final class SignatureGraphic implements Parcelable {

    /**
     * Rebuilds a graphic from a parcel through the private Parcel constructor.
     */
    public static final Creator<SignatureGraphic> CREATOR = new Creator<SignatureGraphic>() {
      @Override
      public SignatureGraphic createFromParcel(Parcel in) {
        return new SignatureGraphic(in);
      }

      @Override
      public SignatureGraphic[] newArray(int size) {
        return new SignatureGraphic[size];
      }
    };
    private final boolean isBitmap;
    private final Uri uri;
    private final com.pspdfkit.document.providers.a_2 dataProvider;

    /** Returns the data provider referencing the bitmap. */
    public com.pspdfkit.document.providers.a_2 getDataProvider() {
      return dataProvider;
    }

    /** Returns the image uri. */
    public Uri getUri() {
      return uri;
    }

    /** If true, the image is a bitmap. */
    public boolean isBitmap() {
      return isBitmap;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }

      if (!(o instanceof SignatureGraphic)) {
        return false;
      }

      SignatureGraphic other = (SignatureGraphic) o;
      // Two graphics are equal when their flag, uri and provider all match; uri and provider may
      // be null.
      return isBitmap == other.isBitmap && Objects.equals(uri, other.uri) && Objects.equals(dataProvider, other.dataProvider);
    }

    @Override
    public int hashCode() {
      return Objects.hash(isBitmap, uri, dataProvider);
    }

    @Override
    public String toString() {
      return "SignatureGraphic{" +
              "isBitmap=" + isBitmap +
              ", uri=" + uri +
              ", dataProvider=" + dataProvider +
              '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Write order is flag byte, uri, provider. The Parcel constructor reads them in the same
      // order.
      dest.writeByte((byte) (isBitmap ? 1 : 0));
      dest.writeParcelable(uri, flags);
      // The cast throws ClassCastException if the provider is not Parcelable. A null provider
      // passes through as null.
      dest.writeParcelable((Parcelable) dataProvider, flags);
    }

    private SignatureGraphic(Parcel in) {
      // Any nonzero byte reads as true, mirroring the 1 or 0 written above.
      isBitmap = in.readByte() != 0;
      uri = in.readParcelable(Uri.class.getClassLoader());
      dataProvider = (com.pspdfkit.document.providers.a_2) in.readParcelable(com.pspdfkit.document.providers.a_2.class.getClassLoader());
    }
  }

  /**
   * Returns the signature widget appearance mode - whether the signature or only description
   * should be visible.
   *
   * @return The signature widget appearance mode.
   */
  public abstract SignatureAppearance.AppearanceMode getAppearanceMode();

  /**
   * Gets an image which will be drawn on the signature.
   *
   * @return Image used as signature graphic.
   */
  public abstract SignatureGraphic getSignatureGraphic();

  /**
   * Gets an image which will be drawn with the description on the appearance of the
   * signature widget annotation.
   *
   * @return Image used as description graphic.
   */
  public abstract SignatureGraphic getDescriptionGraphic();

  /**
   * Flags selecting which description items appear on the widget appearance.
   */
  public abstract boolean showSignerName();

  public abstract boolean showSignatureReason();

  public abstract boolean showSignatureLocation();

  public abstract boolean showSigningDate();

  public abstract boolean showSigningTimestamp();

  public abstract boolean showDescriptionLabels();
}
