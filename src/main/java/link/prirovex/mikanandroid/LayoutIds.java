/*
 * Holds fourteen mutable static ints, layoutA to layoutN, each set from a literal. The values rise
 * with the letter but skip numbers; for example, layoutC is 2130903042 and layoutD is 2130903049.
 */
package link.prirovex.mikanandroid;

public final class LayoutIds {
  public static int layoutA = 2130903040;

  public static int layoutB = 2130903041;

  public static int layoutC = 2130903042;

  public static int layoutD = 2130903049;

  public static int layoutE = 2130903050;

  public static int layoutF = 2130903051;

  public static int layoutG = 2130903052;

  public static int layoutH = 2130903058;

  public static int layoutI = 2130903061;

  public static int layoutJ = 2130903062;

  public static int layoutK = 2130903063;

  public static int layoutL = 2130903064;

  public static int layoutM = 2130903065;

  public static int layoutN = 2130903066;
}
