/*
 * Declares an empty final class with no fields or methods.
 */
package link.prirovex.mikanandroid.ui.book_list_by_tag;

public final class BookListByTagEmptyTwo {
}
