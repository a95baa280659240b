package link.prirovex.mikanandroid.ui.book_list;

/**
 * Implemented by the generated component; HiltFragment casts to this type to inject.
 */
public interface HomeBookListFragmentInjector {
  void injectHomeBookListFragment(HomeBookListFragment homeBookListFragment);
}
