package signature;

import app.orientation.ScreenOrientation;
import signatureconfig.SaveMode;
import signatureconfig.SaveStrategy;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Contains options regarding signing a document.
 */
@SuppressWarnings("AutoValueImmutableFields")
@AutoValue
public abstract class SignatureOptions implements Parcelable {

    /**
     * The default signer to use when the dialog is displayed, or {@code null} if none is set.
     */
    @Nullable
    public abstract String getDefaultSigner();

    /**
     * Controls which signatures the digital signature UI offers with respect to certificates.
     * Defaults to {@link SaveMode#IF_AVAILABLE}.
     */
    @NonNull
    public abstract SaveMode getCertificateSelectionMode();

    /**
     * The orientation of the signature picker. Defaults to {@link ScreenOrientation#AUTOMATIC}.
     */
    @NonNull
    public abstract ScreenOrientation getPickerOrientation();

    /**
     * How the signature is saved. Defaults to {@link SaveStrategy#SAVE_IF_SELECTED}.
     */
    @NonNull
    public abstract SaveStrategy getSavingStrategy();

    /**
     * Builder class for {@link SignatureOptions}.
     */
    public static final class SignatureOptionsBuilder {
        private ScreenOrientation pickerOrientation;
        private SaveMode certificateSelectionMode;
        private SaveStrategy savingStrategy;
        private String defaultSigner;

        /**
         * Defaults are automatic orientation, IF_AVAILABLE selection, SAVE_IF_SELECTED saving, and
         * no default signer.
         */
        public SignatureOptionsBuilder() {
            this.pickerOrientation = ScreenOrientation.AUTOMATIC;
            this.certificateSelectionMode = SaveMode.IF_AVAILABLE;
            this.savingStrategy = SaveStrategy.SAVE_IF_SELECTED;
            this.defaultSigner = null;
        }


        @NonNull
        public SignatureOptionsBuilder setDefaultSigner(@Nullable String signer) {
            this.defaultSigner = signer;
            return this;
        }

        @NonNull
        public SignatureOptionsBuilder setCertificateSelectionMode(@NonNull SaveMode mode) {
            // Null is not checked here but is rejected by build.
            this.certificateSelectionMode = mode;
            return this;
        }

        @NonNull
        public SignatureOptionsBuilder setPickerOrientation(@NonNull ScreenOrientation orientation) {
            this.pickerOrientation = orientation;
            return this;
        }

        @NonNull
        public SignatureOptionsBuilder setSavingStrategy(@NonNull SaveStrategy strategy) {
            this.savingStrategy = strategy;
            return this;
        }

        @NonNull
        public SignatureOptions build() {
            // Required fields are checked in SignatureOptionsBase, so a null setter value throws
            // at this point.
            return new SignatureOptionsParcel(
                    pickerOrientation,
                    certificateSelectionMode,
                    savingStrategy,
                    defaultSigner);
        }
    }
}
