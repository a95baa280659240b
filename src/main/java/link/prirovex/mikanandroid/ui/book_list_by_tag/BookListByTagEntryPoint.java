/*
 * Declares the injection call that the fragment base makes on its generated component.
 */
package link.prirovex.mikanandroid.ui.book_list_by_tag;

public interface BookListByTagEntryPoint {
    void injectBookListByTagFragment(BookListByTagFragment bookListByTagFragment);
}
