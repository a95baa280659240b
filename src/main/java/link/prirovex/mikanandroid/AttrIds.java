/*
 * Holds four mutable static ints, attrA to attrD, set from consecutive literals.
 */
package link.prirovex.mikanandroid;

public final class AttrIds {
  public static int attrA = 2130772025;

  public static int attrB = 2130772026;

  public static int attrC = 2130772027;

  public static int attrD = 2130772028;
}
