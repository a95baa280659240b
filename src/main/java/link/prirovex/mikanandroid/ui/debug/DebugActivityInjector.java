/*
 * DebugBaseActivity casts its generated component to this to inject DebugMenuActivity.
 */
package link.prirovex.mikanandroid.ui.debug;

import link.mikan.mikanandroid.ui.home.menus.setting.DebugMenuActivity;

public interface DebugActivityInjector {
  void injectDebugActivity(DebugMenuActivity debugActivity);
}
