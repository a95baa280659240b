/*
 * Stores the given EventTracker2 directly in LearnSettingActivity's eventTracker field, null
 * included.
 */
package link.mikan.mikanandroid.ui.setting;

import analytics.EventTracker2;

public final class LearnSettingInjections {
  public static void injectDependency(
      LearnSettingActivity instance,
      EventTracker2 eventTracker) {
    instance.eventTracker = eventTracker;
  }
}
