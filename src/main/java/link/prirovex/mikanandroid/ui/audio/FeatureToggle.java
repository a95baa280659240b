/*
 * isEnabled() returns true unconditionally; the class holds no state at all.
 */
package link.prirovex.mikanandroid.ui.audio;

public final class FeatureToggle {

    public static boolean isEnabled() {
        return true;
    }
}
