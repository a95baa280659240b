/*
 * Empty final class with no members, holding no state or behaviour.
 */
package link.prirovex.mikanandroid.ui.book_detail.practice;

public final class PracticeBookDetailFragmentNamespace {
}
