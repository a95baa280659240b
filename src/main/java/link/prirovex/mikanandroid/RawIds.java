/*
 * Holds one mutable static int, rawA, set from a literal.
 */
package link.prirovex.mikanandroid;

public final class RawIds {
  public static int rawA = 2131166225;
}
