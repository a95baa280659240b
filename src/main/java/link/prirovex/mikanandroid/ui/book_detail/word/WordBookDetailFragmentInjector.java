/*
 * Declares the injection call that the fragment base makes on first attach.
 */
package link.prirovex.mikanandroid.ui.book_detail.word;

public interface WordBookDetailFragmentInjector {
    void injectFragment(WordBookDetailFragment fragment);
}
