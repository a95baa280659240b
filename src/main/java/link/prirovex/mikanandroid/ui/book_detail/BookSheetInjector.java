/*
 * Declares the injection method a component provides for a CampaignDialogFragment.
 */
package link.prirovex.mikanandroid.ui.book_detail;

public interface BookSheetInjector {
  void injectBookSheet(CampaignDialogFragment book);
}
