/*
 * Declares the hook Hilt_SettingPreferencesFragment calls once to fill its fields.
 */
package link.mikan.mikanandroid.ui.setting;

public interface SettingFragmentInjector {
  void inject(SettingPreferencesFragment target);
}
