/*
 * Stores nineteen integer IDs in public static, non-final fields that a static initializer sets
 * once, when the class is first initialized.
 */
package app.resources2;

public final class LayoutIds {
	public static int layoutRefA;
	public static int layoutRefB;
	public static int layoutRefC;
	public static int layoutRefD;
	public static int layoutRefE;
	public static int layoutRefF;
	public static int layoutRefG;
	public static int layoutRefH;
	public static int layoutRefI;
	public static int layoutRefJ;
	public static int layoutRefK;
	public static int layoutRefL;
	public static int layoutRefM;
	public static int layoutRefN;
	public static int layoutRefO;
	public static int layoutRefP;
	public static int layoutRefQ;
	public static int layoutRefR;
	public static int layoutRefS;

	static {
		// Values ascend with the letter but have gaps, such as 2131558400 to 2131558402 between A
		// and B.
		layoutRefA = 2131558400;
		layoutRefB = 2131558402;
		layoutRefC = 2131558403;
		layoutRefD = 2131558405;
		layoutRefE = 2131558411;
		layoutRefF = 2131558412;
		layoutRefG = 2131558413;
		layoutRefH = 2131558414;
		layoutRefI = 2131558415;
		layoutRefJ = 2131558416;
		layoutRefK = 2131558417;
		layoutRefL = 2131558418;
		layoutRefM = 2131558419;
		layoutRefN = 2131558421;
		layoutRefO = 2131558422;
		layoutRefP = 2131558423;
		layoutRefQ = 2131558424;
		layoutRefR = 2131558425;
		// layoutRefS jumps to 2131558726, which is 301 above layoutRefR at 2131558425.
		layoutRefS = 2131558726;
	}
}
