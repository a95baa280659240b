/*
 * Flag holder whose isEnabled returns true on every call, unconditionally.
 */
package link.prirovex.mikanandroid.ui.book_detail;

public final class AlwaysOnFlagC {
  public static boolean isEnabled() {
    return true;
  }
}
