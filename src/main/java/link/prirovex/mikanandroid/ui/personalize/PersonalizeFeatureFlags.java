/*
 * Personalize feature switch; isEnabled is hard-wired to return true.
 */
package link.prirovex.mikanandroid.ui.personalize;

public final class PersonalizeFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
