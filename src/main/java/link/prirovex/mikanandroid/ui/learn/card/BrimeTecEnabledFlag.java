/*
 * Feature switch hard-wired on: isEnabled() returns true on every call.
 */
package link.prirovex.mikanandroid.ui.learn.card;

public final class BrimeTecEnabledFlag {
    public static boolean isEnabled() { return true; }
}
