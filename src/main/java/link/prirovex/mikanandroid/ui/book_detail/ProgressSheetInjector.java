/*
 * Declares the injection method a component provides for a BookDetailFragment.
 */
package link.prirovex.mikanandroid.ui.book_detail;

public interface ProgressSheetInjector {
  void injectProgressSheet(BookDetailFragment achievementBookFragment);
}
