/*
 * Declares the injection method a component provides for a BookAchievementActivity instance.
 */
package link.prirovex.mikanandroid.ui.book_detail;

import link.mikan.mikanandroid.ui.book_detail.BookAchievementActivity;

public interface BookAchievementActivityInjector {
  void injectBookAchievementActivity(BookAchievementActivity achievementBookActivity);
}
