/*
 * Exposes one static switch, isEnabled, that always returns true.
 */
package link.prirovex.mikanandroid.ui.ixsanex;

public final class IxsanexFeatureFlags {

  public static boolean isEnabled() {
    return true;
  }
}
