/*
 * Holds six integer IDs in static, non-final fields set by a static initializer. Their values do
 * not ascend with the letters.
 */
package app.resources2;

public final class StringIds {
	public static int stringRefA;
	public static int stringRefB;
	public static int stringRefC;
	public static int stringRefD;
	public static int stringRefE;
	public static int stringRefF;

	static {
		stringRefA = 2132083582;
		stringRefB = 2132083587;
		stringRefC = 2132083473;
		stringRefD = 2132083485;
		stringRefE = 2132083486;
		stringRefF = 2132083743;
	}
}
