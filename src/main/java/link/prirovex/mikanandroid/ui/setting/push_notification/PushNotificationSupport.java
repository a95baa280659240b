/*
 * isEnabled returns true on every call and consults no state.
 */
package link.prirovex.mikanandroid.ui.setting.push_notification;

public final class PushNotificationSupport {
    public static boolean isEnabled() {
        return true;
    }
}
