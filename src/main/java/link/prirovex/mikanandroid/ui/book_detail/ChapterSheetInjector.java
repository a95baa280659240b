/*
 * Declares the injection method a component provides for a BookDetailBottomSheet.
 */
package link.prirovex.mikanandroid.ui.book_detail;

public interface ChapterSheetInjector {
  void injectChapterSheet(BookDetailBottomSheet achievementBookSheet);
}
