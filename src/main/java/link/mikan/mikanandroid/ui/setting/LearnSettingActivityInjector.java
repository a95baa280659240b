/*
 * Declares the hook Hilt_LearnSettingActivity calls once to fill LearnSettingActivity's fields.
 */
package link.mikan.mikanandroid.ui.setting;

public interface LearnSettingActivityInjector {
  void inject(LearnSettingActivity target);
}
