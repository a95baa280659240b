/*
 * Four mutable static ints holding the consecutive values 2131689474 through 2131689477, in
 * declaration order.
 */
package app.ids2;

public final class ResGroupOne {
    public static int ida = 2131689474;
    public static int idb = 2131689475;
    public static int idc = 2131689476;
    public static int idd = 2131689477;
}
