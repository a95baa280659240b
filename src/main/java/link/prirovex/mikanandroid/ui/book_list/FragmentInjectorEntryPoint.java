/*
 * Declares the call that the bottom sheet base class makes on its component during attach.
 */
package link.prirovex.mikanandroid.ui.book_list;

public interface FragmentInjectorEntryPoint {
  void injectFragment(FavoriteBottomSheetFragment fragment);
}
