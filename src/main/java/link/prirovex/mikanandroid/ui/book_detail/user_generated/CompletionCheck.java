/*
 * Reports completion unconditionally: isComplete returns true and reads no state.
 */
package link.prirovex.mikanandroid.ui.book_detail.user_generated;

public final class CompletionCheck {

    public static boolean isComplete() {
        return true;
    }
}
