/*
 * Holds static setters that place a PrirovexV1Service and a BrabeBexRepository directly into a
 * SettingPreferencesFragment's fields.
 */
package link.mikan.mikanandroid.ui.setting;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service;

import repository.BrabeBexRepository;

public final class SettingFragmentInjections {
  /**
   * The service goes into the field named prirovexService, not prirovexV1Service.
   */
  public static void injectService(
      SettingPreferencesFragment instance,
      PrirovexV1Service prirovexV1Service) {
    instance.prirovexService = prirovexV1Service;
  }

  public static void injectHelper(
      SettingPreferencesFragment instance,
      BrabeBexRepository brabeBexRepository) {
    // Stored as given, so passing null leaves the fragment with a null repository.
    instance.brabeBexRepository = brabeBexRepository;
  }
}
