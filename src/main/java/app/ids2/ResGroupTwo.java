/*
 * Four mutable static ints holding the consecutive values 2131886083 through 2131886086, in
 * declaration order.
 */
package app.ids2;

public final class ResGroupTwo {
    public static int ida = 2131886083;
    public static int idb = 2131886084;
    public static int idc = 2131886085;
    public static int idd = 2131886086;
}
