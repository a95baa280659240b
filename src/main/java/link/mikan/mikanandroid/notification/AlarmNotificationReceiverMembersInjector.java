/*
 * Writes the given preferences into the receiver's userManager field by plain assignment, so that
 * field cannot be private.
 */
package link.mikan.mikanandroid.notification;

import link.mikan.mikanandroid.data.model.AppPreferences;

public final class AlarmNotificationReceiverMembersInjector {
  public static void injectSettingsStore(AlarmNotificationReceiver instance,
      AppPreferences userManager) {
    instance.userManager = userManager;
  }
}
