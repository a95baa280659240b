/*
 * Single-method contract through which a caller hands over a HomeBookListSearchFragment instance.
 */
package link.prirovex.mikanandroid.ui.book_list_search;

import link.mikan.mikanandroid.ui.book_list_search.HomeBookListSearchFragment;

public interface BookListSearchFragmentInjector {
  void injectBookListSearchFragment(HomeBookListSearchFragment homeBookListSearchFragment);
}
