package link.prirovex.mikanandroid.ui.book_detail;

/**
 * Implemented by the fragment component; receives the sheet once, from
 * ProgressBottomSheetBase.injectFragment.
 */
public interface ReadingSheetInjector {
  void injectReadingSheet(BookDetailSheet achievementBookSheet);
}
