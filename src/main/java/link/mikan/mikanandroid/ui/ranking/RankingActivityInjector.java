/*
 * Declares the hook Hilt_RankingActivity calls once to fill RankingActivity's fields.
 */
package link.mikan.mikanandroid.ui.ranking;

public interface RankingActivityInjector {
  void inject(RankingActivity target);
}
