/*
 * Holds thirteen literal-valued ints, stringA to stringM, plus two tint fields read from the color
 * class of link.mikan.mikanandroid.R. Every field is static and non-final, so any code can
 * reassign one.
 */
package link.prirovex.mikanandroid;

public final class StringIds {
  public static int stringA = 2131099691;

  public static int stringB = 2131099693;

  public static int stringC = 2131099695;

  public static int stringD = 2131099697;

  public static int stringE = 2131099792;

  public static int stringF = 2131099794;

  public static int stringG = 2131100377;

  public static int stringH = 2131100440;

  public static int stringI = 2131100655;

  public static int stringJ = 2131100668;

  public static int stringK = 2131100672;

  public static int stringL = 2131100673;

  public static int stringM = 2131100674;

  // the quiz screen's back/forward button tints
  public static int enabledTint = link.mikan.mikanandroid.R.color.quiz_enabled_tint;

  /**
   * Reads its own color entry, quiz_disabled_tint, set independently of enabledTint.
   */
  public static int disabledTint = link.mikan.mikanandroid.R.color.quiz_disabled_tint;
}
