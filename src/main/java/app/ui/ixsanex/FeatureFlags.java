/*
 * Reports one feature switch; isEnabled is hard-wired to return true.
 */
package app.ui.ixsanex;

public final class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
