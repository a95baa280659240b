/*
 * Exposes one static switch, isEnabled, that always returns true.
 */
package link.prirovex.mikanandroid.ui.debug;

public final class DebugFeatureFlags {

  public static boolean isEnabled() {
    return true;
  }
}
