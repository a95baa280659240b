/*
 * Declares the hook Hilt_SettingPreferencesActivity calls once to fill its fields.
 */
package link.mikan.mikanandroid.ui.setting;

public interface SettingPreferencesActivityInjector {
  void inject(SettingPreferencesActivity target);
}
