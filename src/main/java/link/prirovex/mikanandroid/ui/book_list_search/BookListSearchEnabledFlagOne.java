/*
 * isEnabled always returns true, so this flag always reads as on.
 */
package link.prirovex.mikanandroid.ui.book_list_search;

public final class BookListSearchEnabledFlagOne {
    public static boolean isEnabled() {
        return true;
    }
}
