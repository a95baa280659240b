/*
 * Makes the signing options Parcelable: the three enums are written as their constant names and
 * the optional signer behind an int flag, and CREATOR reads the same sequence back into a new
 * instance.
 */
package signature;

import app.orientation.ScreenOrientation;
import signatureconfig.SaveMode;
import signatureconfig.SaveStrategy;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A Parcel-compatible implementation of {@link SignatureOptionsBase}.
 */
final class SignatureOptionsParcel extends SignatureOptionsBase {

    SignatureOptionsParcel(
            ScreenOrientation signaturePickerOrientation,
            SaveMode signatureCertificateSelectionMode,
            SaveStrategy signatureSavingStrategy,
            String defaultSigner) {
        super(
                signaturePickerOrientation,
                signatureCertificateSelectionMode,
                signatureSavingStrategy,
                defaultSigner);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPickerOrientation().name());
        dest.writeString(getCertificateSelectionMode().name());
        dest.writeString(getSavingStrategy().name());
        // The flag is 1 for a missing signer and 0 for a present one, which createFromParcel tests
        // with == 0; for signer "A" the parcel ends with 0 then "A", for null with just 1.
        if (getDefaultSigner() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getDefaultSigner());
        }
    }

    public static final Parcelable.Creator<SignatureOptionsParcel> CREATOR =
            new Parcelable.Creator<SignatureOptionsParcel>() {
                @Override
                public SignatureOptionsParcel createFromParcel(@NonNull Parcel value) {
                    // Java evaluates these arguments left to right, which keeps reads in write
                    // order: orientation, selection mode, strategy, flag, then the signer string
                    // only when the flag is 0.
                    return new SignatureOptionsParcel(
                            Enum.valueOf(ScreenOrientation.class, value.readString()),
                            Enum.valueOf(SaveMode.class, value.readString()),
                            Enum.valueOf(SaveStrategy.class, value.readString()),
                            (value.readInt() == 0) ? value.readString() : null);
                }

                @Override
                public SignatureOptionsParcel[] newArray(int size) {
                    return new SignatureOptionsParcel[size];
                }
            };
}
