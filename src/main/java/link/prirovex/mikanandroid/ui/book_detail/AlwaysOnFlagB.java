/*
 * Flag holder; isEnabled has no condition and always returns true.
 */
package link.prirovex.mikanandroid.ui.book_detail;

public final class AlwaysOnFlagB {
  public static boolean isEnabled() {
    return true;
  }
}
