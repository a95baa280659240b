/*
 * Reports the free-trial feature as on; ENABLED, declared below, is true.
 */
package link.prirovex.mikanandroid.ui.prirovex_free_trial;

public final class FreeTrialFlags {

    public static boolean isFreeTrialEnabled() {
        return ENABLED;
    }

    private static final boolean ENABLED = true;
}
