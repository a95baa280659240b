/*
 * Offers a static switch whose isEnabled always returns true.
 */
package link.mikan.mikanandroid.ui.setting;

public final class SettingPreferencesFeature {
  public static boolean isEnabled() {
    return true;
  }
}
