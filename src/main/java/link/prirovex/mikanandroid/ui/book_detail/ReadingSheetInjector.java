/*
 * Declares the injection method a component provides for a BookDetailSheet instance.
 */
package link.prirovex.mikanandroid.ui.book_detail;

import link.mikan.mikanandroid.ui.book_detail.BookDetailSheet;

public interface ReadingSheetInjector {
  void injectReadingSheet(BookDetailSheet achievementBookSheet);
}
