/*
 * Exposes a single check that always returns true.
 */
package link.prirovex.mikanandroid.ui.book_list;

public final class BookListFlags {

    public static boolean isEnabled() {
        return true;
    }
}
