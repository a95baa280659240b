/*
 * Declares a final class that has no fields and no methods.
 */
package link.prirovex.mikanandroid.ui.book_detail.word;

public final class WordBookDetailFragmentHelper {
}
