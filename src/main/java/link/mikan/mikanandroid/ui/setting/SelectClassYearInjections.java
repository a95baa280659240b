/*
 * Holds two static setters that write a PrirovexV1Service and an AppPreferences straight into a
 * SelectClassYearActivity's package-visible fields.
 */
package link.mikan.mikanandroid.ui.setting;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service;

import link.mikan.mikanandroid.data.model.AppPreferences;

public final class SelectClassYearInjections {
  public static void injectService(
      SelectClassYearActivity instance,
      PrirovexV1Service prirovexV1Service) {
    // Each call replaces any earlier value without checking the argument.
    instance.prirovexV1Service = prirovexV1Service;
  }

  public static void injectModel(
      SelectClassYearActivity instance,
      AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
