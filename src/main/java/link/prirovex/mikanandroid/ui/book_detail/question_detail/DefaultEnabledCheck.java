/*
 * Reports enabled unconditionally: isEnabled returns true and reads no state.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail;

public final class DefaultEnabledCheck {

    public static boolean isEnabled() {
        return true;
    }
}
