/*
 * Declares the injection method a component provides for a FileSizeConfirmBottomSheet.
 */
package link.prirovex.mikanandroid.ui.book_detail;

public interface AchievementSheetInjector {
  void injectAchievementSheet(FileSizeConfirmBottomSheet achievementSheet);
}
