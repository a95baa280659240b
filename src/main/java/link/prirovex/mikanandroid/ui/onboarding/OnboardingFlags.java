/*
 * Reports onboarding as on, from a constant set to true.
 */
package link.prirovex.mikanandroid.ui.onboarding;

public final class OnboardingFlags {
    private static final boolean ENABLED = true;

    public static boolean isOnboardingEnabled() {
        return ENABLED;
    }
}
