/*
 * Exposes one static switch, isEnabled, that always returns true.
 */
package link.prirovex.mikanandroid.ui.daily_goal;

public final class DailyGoalFeatureFlags {

  public static boolean isEnabled() {
    return true;
  }
}
