/*
 * Static helpers that assign injected values straight into the service's fields: the V1 service
 * goes into prirovexV1Service, and, through injectSettingsStore, the preferences go into
 * userManager.
 */
package link.mikan.mikanandroid.notification;

import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1Service;

import link.mikan.mikanandroid.data.model.AppPreferences;

public final class PrirovexFirebaseMessagingServiceMembersInjector {
  public static void injectPrirovexV1Service(PrirovexFirebaseMessagingService instance,
      PrirovexV1Service prirovexV1Service) {
    instance.prirovexV1Service = prirovexV1Service;
  }

  public static void injectSettingsStore(PrirovexFirebaseMessagingService instance,
      AppPreferences userManager) {
    instance.userManager = userManager;
  }
}
