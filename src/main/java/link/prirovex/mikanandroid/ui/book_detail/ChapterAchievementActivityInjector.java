/*
 * Declares the injection method a component provides for a ChapterAchievementActivity instance.
 */
package link.prirovex.mikanandroid.ui.book_detail;

import link.mikan.mikanandroid.ui.book_detail.ChapterAchievementActivity;

public interface ChapterAchievementActivityInjector {
  void injectChapterAchievementActivity(ChapterAchievementActivity achievementBookActivity);
}
