/*
 * Writes dependencies straight into fields of a PrirovexApplication instance, with one static
 * setter per field: work configuration, event tracker, remote config and analytics tracker. Each
 * setter only assigns, with no null check, so passing null clears the field and a later call
 * overwrites an earlier one. The target fields sit in another package, so they must be public to
 * compile here.
 */
package link.prirovex.mikanandroid;

import link.mikan.mikanandroid.PrirovexApplication;

public final class ApplicationFieldInjector {
  public static void injectWorkConfiguration(PrirovexApplication prirovexApplication,
      androidx.work.Configuration configuration) {
    prirovexApplication.configuration = configuration;
  }

  public static void injectEventTracker(PrirovexApplication prirovexApplication, analytics.EventTracker2 tracker) {
    prirovexApplication.eventTracker2 = tracker;
  }

  public static void injectRemoteConfig(PrirovexApplication prirovexApplication,
      com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig) {
    prirovexApplication.remoteConfig = remoteConfig;
  }

  public static void injectTracker(PrirovexApplication prirovexApplication, com.google.android.gms.analytics.Tracker tracker) {
    prirovexApplication.tracker = tracker;
  }
}
