/*
 * Declares the hook Hilt_SelectClassYearActivity calls once to fill SelectClassYearActivity's
 * fields.
 */
package link.mikan.mikanandroid.ui.setting;

public interface SelectClassYearActivityInjector {
  void inject(SelectClassYearActivity target);
}
