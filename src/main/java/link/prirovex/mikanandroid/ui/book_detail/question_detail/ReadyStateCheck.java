/*
 * Reports readiness unconditionally: isReady returns true and reads no state.
 */
package link.prirovex.mikanandroid.ui.book_detail.question_detail;

public final class ReadyStateCheck {

    public static boolean isReady() {
        return true;
    }
}
