/*
 * Feature switch that is hard-wired on: isEnabled() returns true on every call.
 */
package link.prirovex.mikanandroid.ui.four_choices;

public final class FourChoicesEnabledFlag {
    public static boolean isEnabled() { return true; }
}
