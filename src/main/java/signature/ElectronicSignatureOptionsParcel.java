/*
 * Adds Parcelable writing and reading to the electronic signature options: writeToParcel stores
 * the save strategy by enum name, then the color options as a parcelable, then the creation modes
 * as a list, and CREATOR reads those three back in the same order to rebuild an instance through
 * the null-checking base constructor.
 */
package signature;

import signatureconfig.AnnotationConfig;
import signatureconfig.AnnotationTypeFilter;
import signatureconfig.SaveStrategy;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A Parcel-compatible implementation of {@link ElectronicSignatureOptionsBase}.
 */
final class ElectronicSignatureOptionsParcel extends ElectronicSignatureOptionsBase {

    ElectronicSignatureOptionsParcel(
            SaveStrategy signatureSavingStrategy,
            AnnotationConfig signatureColorOptions,
            List<AnnotationTypeFilter> signatureCreationModes) {
        super(signatureSavingStrategy, signatureColorOptions, signatureCreationModes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constant name is written so Enum.valueOf can restore it; a renamed constant makes
        // reading an older parcel throw IllegalArgumentException.
        dest.writeString(getSavingStrategy().name());
        dest.writeParcelable(getColorOptions(), flags);
        dest.writeList(getCreationModes());
    }

    public static final Parcelable.Creator<ElectronicSignatureOptionsParcel> CREATOR =
            new Parcelable.Creator<ElectronicSignatureOptionsParcel>() {
                @Override
                public ElectronicSignatureOptionsParcel createFromParcel(@NonNull Parcel value) {
                    // Reads must follow the write order exactly; Pair2's class loader resolves the
                    // parcelable and the list elements.
                    return new ElectronicSignatureOptionsParcel(
                            Enum.valueOf(SaveStrategy.class, value.readString()),
                            (AnnotationConfig) value.readParcelable(Pair2.class.getClassLoader()),
                            value.readArrayList(Pair2.class.getClassLoader()));
                }

                @Override
                public ElectronicSignatureOptionsParcel[] newArray(int size) {
                    return new ElectronicSignatureOptionsParcel[size];
                }
            };
}
