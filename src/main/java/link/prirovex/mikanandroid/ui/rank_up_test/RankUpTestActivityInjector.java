/*
 * Declares the hook Hilt_RankUpTestActivity calls once to fill RankUpTestActivity's fields.
 */
package link.prirovex.mikanandroid.ui.rank_up_test;

public interface RankUpTestActivityInjector {
  void inject(RankUpTestActivity target);
}
