/*
 * Holds a static isEnabled switch; instances carry no state.
 */
package link.prirovex.mikanandroid.ui.toeic;

public final class ToeicTestConfig {
  public ToeicTestConfig() {
  }

  // Always reports enabled.
  public static boolean isEnabled() {
    return true;
  }
}
