/*
 * Reports the feature flag: isEnabled returns true on every call.
 */
package link.prirovex.mikanandroid.ui.for_school;

public final class ForSchoolFeatureFlagsKt {
    public static boolean isEnabled() {
        return true;
    }
}
