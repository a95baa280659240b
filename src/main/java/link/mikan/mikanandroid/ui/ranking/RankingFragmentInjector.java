/*
 * Declares the hook Hilt_RankingPagerFragment calls once to fill its fields.
 */
package link.mikan.mikanandroid.ui.ranking;

public interface RankingFragmentInjector {
  void inject(RankingPagerFragment target);
}
