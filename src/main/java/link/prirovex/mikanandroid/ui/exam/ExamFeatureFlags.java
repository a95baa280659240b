/*
 * Exposes one static switch, isEnabled, that always returns true.
 */
package link.prirovex.mikanandroid.ui.exam;

public final class ExamFeatureFlags {

  public static boolean isEnabled() {
    return true;
  }
}
