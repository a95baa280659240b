/*
 * Assigns a PrirovexV1Service straight into RankingPagerFragment's field, so that field must be
 * visible within this package.
 */
package link.mikan.mikanandroid.ui.ranking;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service;

public final class RankingFragmentInjections {
  public static void injectService(
      RankingPagerFragment instance,
      PrirovexV1Service prirovexV1Service) {
    instance.prirovexV1Service = prirovexV1Service;
  }
}
