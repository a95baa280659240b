/*
 * Provides a static check that unconditionally returns true to every caller.
 */
package link.prirovex.mikanandroid.ui.book_detail.word;

public final class FeatureFlags {
    public static boolean alwaysEnabled() {
        return true;
    }
}
