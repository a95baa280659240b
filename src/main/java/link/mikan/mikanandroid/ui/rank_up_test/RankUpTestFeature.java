/*
 * Offers a static switch whose isEnabled always returns true.
 */
package link.mikan.mikanandroid.ui.rank_up_test;

public final class RankUpTestFeature {
  public static boolean isEnabled() {
    return true;
  }
}
