/*
 * Feature switch fixed to on: isEnabled() always returns true.
 */
package link.prirovex.mikanandroid.ui.login;

public final class LoginEnabledFlag {
    public static boolean isEnabled() { return true; }
}
