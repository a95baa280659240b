/*
 * isEnabled returns true on every call and consults no state.
 */
package link.prirovex.mikanandroid.ui.setup;

public final class SetupSupport {
    public static boolean isEnabled() {
        return true;
    }
}
