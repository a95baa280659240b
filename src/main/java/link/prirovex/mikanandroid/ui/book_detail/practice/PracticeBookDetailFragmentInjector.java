/*
 * Lets the fragment's component inject dependencies into a PracticeBookDetailFragment instance.
 */
package link.prirovex.mikanandroid.ui.book_detail.practice;

public interface PracticeBookDetailFragmentInjector {
  void inject(PracticeBookDetailFragment fragment);
}
