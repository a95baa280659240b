package link.prirovex.mikanandroid;

/**
 * Static setters that write dependencies straight into fields of the application object.
 */
public final class ApplicationFieldInjector {
  /**
   * Assigns the field directly with no null check, so a null argument is stored as is.
   */
  public static void injectWorkConfiguration(PrirovexApplication prirovexApplication,
      androidx.work.a_2 configuration) {
    prirovexApplication.configuration = configuration;
  }

  /**
   * Overwrites any tracker set earlier; the last call wins.
   */
  public static void injectEventTracker(PrirovexApplication prirovexApplication, analytics.EventTracker2 tracker) {
    prirovexApplication.eventTracker = tracker;
  }

  public static void injectRemoteConfig(PrirovexApplication prirovexApplication,
      com.google.firebase.remoteconfig.a_2 remoteConfig) {
    prirovexApplication.remoteConfig = remoteConfig;
  }

  public static void injectTracker(PrirovexApplication prirovexApplication, analytics.AnalyticsTracker tracker) {
    prirovexApplication.tracker = tracker;
  }
}
