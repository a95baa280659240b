/*
 * Two mutable static int values that differ by exactly one: 2132213760 and 2132213761.
 */
package app.ids2;

public final class ResGroupFive {
    public static int ida = 2132213760;
    public static int idb = 2132213761;
}
