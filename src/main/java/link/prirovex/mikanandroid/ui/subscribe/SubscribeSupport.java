/*
 * isEnabled returns true on every call and consults no state.
 */
package link.prirovex.mikanandroid.ui.subscribe;

public final class SubscribeSupport {
    public static boolean isEnabled() {
        return true;
    }
}
