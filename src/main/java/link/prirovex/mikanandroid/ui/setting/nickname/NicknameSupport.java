/*
 * isEnabled returns true on every call and consults no state.
 */
package link.prirovex.mikanandroid.ui.setting.nickname;

public final class NicknameSupport {
    public static boolean isEnabled() {
        return true;
    }
}
