/*
 * Declares the hook Hilt_RankUpTestResultActivity calls once to fill its fields.
 */
package link.prirovex.mikanandroid.ui.rank_up_test;

public interface RankUpTestResultActivityInjector {
  void inject(RankUpTestResultActivity target);
}
