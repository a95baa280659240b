/*
 * Contract that DailyGoalBaseActivity casts its generated component to for injection.
 */
package link.prirovex.mikanandroid.ui.daily_goal;

public interface DailyGoalAchieveActivityInjector {
  void injectDailyGoalAchieveActivity(DailyGoalAchieveActivity dailyGoalAchieveActivity);
}
