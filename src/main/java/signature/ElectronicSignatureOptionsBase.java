/*
 * Value object holding a save strategy, a color-options config and a list of creation modes, all
 * required non-null and kept in final fields. The getters override Pair2's, and equals compares
 * against any Pair2 through those getters, so it matches other Pair2 implementations carrying
 * equal values. hashCode and toString are built from the same three fields.
 */
package signature;

import signatureconfig.AnnotationConfig;
import signatureconfig.AnnotationTypeFilter;
import signatureconfig.SaveStrategy;

import java.util.List;

/**
 * Contains options for electronic signatures.
 */
abstract class ElectronicSignatureOptionsBase extends Pair2 {

    private final SaveStrategy signatureSavingStrategy;

    private final AnnotationConfig signatureColorOptions;

    private final List<AnnotationTypeFilter> signatureCreationModes;

    /**
     * Checks run in parameter order, so when several arguments are null the message names the
     * first one; the list is stored as given, not copied.
     */
    ElectronicSignatureOptionsBase(SaveStrategy signatureSavingStrategy,
                                   AnnotationConfig signatureColorOptions,
                                   List<AnnotationTypeFilter> signatureCreationModes) {
        if (signatureSavingStrategy == null) {
            throw new NullPointerException("Null signatureSavingStrategy");
        }
        this.signatureSavingStrategy = signatureSavingStrategy;
        if (signatureColorOptions == null) {
            throw new NullPointerException("Null signatureColorOptions");
        }
        this.signatureColorOptions = signatureColorOptions;
        if (signatureCreationModes == null) {
            throw new NullPointerException("Null signatureCreationModes");
        }
        this.signatureCreationModes = signatureCreationModes;
    }

    @Override
    public AnnotationConfig getColorOptions() {
        return signatureColorOptions;
    }

    @Override
    public List<AnnotationTypeFilter> getCreationModes() {
        return signatureCreationModes;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Only the other object's getters are used, so a Pair2 subclass that stores its values
        // differently still compares correctly.
        if (o instanceof Pair2) {
            Pair2 that = (Pair2) o;
            return (this.signatureSavingStrategy.equals(that.getSavingStrategy()))
                    && (this.signatureColorOptions.equals(that.getColorOptions()))
                    && (this.signatureCreationModes.equals(that.getCreationModes()));
        }
        return false;
    }

    public int hashCode() {
        int h = 1;
        // Each step multiplies by 1000003 then XORs in the next hash, giving ((1000003 ^ s) *
        // 1000003 ^ c) * 1000003 ^ m with int overflow wrapping; swapping the fields changes the
        // result.
        h *= 1000003;
        h ^= this.signatureSavingStrategy.hashCode();
        h *= 1000003;
        h ^= this.signatureColorOptions.hashCode();
        h *= 1000003;
        h ^= this.signatureCreationModes.hashCode();
        return h;
    }

    @Override
    public SaveStrategy getSavingStrategy() {
        return signatureSavingStrategy;
    }

    @Override
    public String toString() {
        return "ElectronicSignatureOptions{"
                + "signatureSavingStrategy=" + signatureSavingStrategy + ", "
                + "signatureColorOptions=" + signatureColorOptions + ", "
                + "signatureCreationModes=" + signatureCreationModes
                + "}";
    }

}
