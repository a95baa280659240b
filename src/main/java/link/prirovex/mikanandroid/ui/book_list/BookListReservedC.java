/*
 * Declares an empty final class with no fields or methods.
 */
package link.prirovex.mikanandroid.ui.book_list;

public final class BookListReservedC {
}
