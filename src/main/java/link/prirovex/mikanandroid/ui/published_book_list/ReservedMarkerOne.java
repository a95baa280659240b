/*
 * Declares an empty final class with no fields or methods.
 */
package link.prirovex.mikanandroid.ui.published_book_list;

public final class ReservedMarkerOne {}
