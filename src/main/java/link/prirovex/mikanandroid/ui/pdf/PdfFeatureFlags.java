/*
 * PDF feature switch whose isEnabled always returns true.
 */
package link.prirovex.mikanandroid.ui.pdf;

public final class PdfFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
