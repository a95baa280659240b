/*
 * Declares the call HiltFragment makes on its generated component when first attached.
 */
package link.prirovex.mikanandroid.ui.book_list;

import link.mikan.mikanandroid.ui.book_list.HomeBookListFragment;

public interface HomeBookListFragmentInjector {
  void injectHomeBookListFragment(HomeBookListFragment homeBookListFragment);
}
