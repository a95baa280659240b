/*
 * Toeic feature switch; isEnabled always answers true.
 */
package link.prirovex.mikanandroid.ui.personalize.toeic;

public final class ToeicFeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
