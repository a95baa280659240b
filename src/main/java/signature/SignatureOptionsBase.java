/*
 * Stores the four signing options behind SignatureOptions' abstract getters. Picker orientation,
 * certificate selection mode and saving strategy must be non-null, while defaultSigner may be
 * null. equals accepts any SignatureOptions and compares through its getters, hashCode folds the
 * four values in a fixed order, and toString lists all four, so two instances built from the same
 * values behave as the same key in hash-based collections.
 */
package signature;

import app.orientation.ScreenOrientation;
import signatureconfig.SaveMode;
import signatureconfig.SaveStrategy;

/**
 * Contains options regarding signing a document.
 */
@SuppressWarnings("AutoValueImmutableFields")
abstract class SignatureOptionsBase extends SignatureOptions {

    private final ScreenOrientation signaturePickerOrientation;

    private final SaveMode signatureCertificateSelectionMode;

    private final SaveStrategy signatureSavingStrategy;
    private final String defaultSigner;

    /**
     * Null checks run in parameter order and the first null argument stops construction;
     * defaultSigner is the only argument that is not checked.
     */
    SignatureOptionsBase(
            ScreenOrientation signaturePickerOrientation,
            SaveMode signatureCertificateSelectionMode,
            SaveStrategy signatureSavingStrategy,
            String defaultSigner) {
        if (signaturePickerOrientation == null) {
            throw new NullPointerException("Null signaturePickerOrientation");
        }
        this.signaturePickerOrientation = signaturePickerOrientation;
        if (signatureCertificateSelectionMode == null) {
            throw new NullPointerException("Null signatureCertificateSelectionMode");
        }
        this.signatureCertificateSelectionMode = signatureCertificateSelectionMode;
        if (signatureSavingStrategy == null) {
            throw new NullPointerException("Null signatureSavingStrategy");
        }
        this.signatureSavingStrategy = signatureSavingStrategy;
        this.defaultSigner = defaultSigner;
    }

    @Override
    public String getDefaultSigner() {
        return defaultSigner;
    }

    @Override
    public SaveMode getCertificateSelectionMode() {
        return signatureCertificateSelectionMode;
    }

    @Override
    public ScreenOrientation getPickerOrientation() {
        return signaturePickerOrientation;
    }

    @Override
    public SaveStrategy getSavingStrategy() {
        return signatureSavingStrategy;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any SignatureOptions, not only this class, can be equal to this one.
        if (o instanceof SignatureOptions) {
            SignatureOptions that = (SignatureOptions) o;
            return (this.signaturePickerOrientation.equals(that.getPickerOrientation()))
                    && (this.signatureCertificateSelectionMode.equals(
                            that.getCertificateSelectionMode()))
                    && (this.signatureSavingStrategy.equals(that.getSavingStrategy()))
                    && (this.defaultSigner == null
                            ? that.getDefaultSigner() == null
                            : this.defaultSigner.equals(that.getDefaultSigner()));
        }
        return false;
    }

    public int hashCode() {
        // Folds the four hashes in field order, multiplying by 1000003 before each XOR; a null
        // signer contributes 0 so hashing never dereferences it.
        int h = 1;
        h *= 1000003;
        h ^= this.signaturePickerOrientation.hashCode();
        h *= 1000003;
        h ^= this.signatureCertificateSelectionMode.hashCode();
        h *= 1000003;
        h ^= this.signatureSavingStrategy.hashCode();
        h *= 1000003;
        h ^= (defaultSigner == null) ? 0 : defaultSigner.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // A null signer is printed as the text null rather than causing an exception.
        return "SignatureOptions{"
                + "signaturePickerOrientation="
                + signaturePickerOrientation
                + ", "
                + "signatureCertificateSelectionMode="
                + signatureCertificateSelectionMode
                + ", "
                + "signatureSavingStrategy="
                + signatureSavingStrategy
                + ", "
                + "defaultSigner="
                + ""
                + defaultSigner
                + "}";
    }
}
