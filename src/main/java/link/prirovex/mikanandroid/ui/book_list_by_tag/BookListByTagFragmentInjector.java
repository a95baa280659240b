/*
 * Sets the fragment's bookListByTagAdapter field to the given adapter, replacing any earlier
 * value, with no checks.
 */
package link.prirovex.mikanandroid.ui.book_list_by_tag;

import androidx.annotation.NonNull;

public final class BookListByTagFragmentInjector {
    public static void injectFragment(@NonNull BookListByTagFragment fragment, @NonNull BookListByTagAdapter bookListByTagAdapter) {
        fragment.bookListByTagAdapter = bookListByTagAdapter;
    }
}
