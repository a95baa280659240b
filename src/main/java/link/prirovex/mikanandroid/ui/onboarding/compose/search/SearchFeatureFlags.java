/*
 * Feature switch; isEnabled returns true unconditionally and consults no settings.
 */
package link.prirovex.mikanandroid.ui.onboarding.compose.search;

public final class SearchFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
