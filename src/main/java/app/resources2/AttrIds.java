/*
 * Holds integer IDs in public static fields, all assigned in a static initializer that runs once
 * when the class is first initialized. The fields are not final, so they are not compile-time
 * constants: readers get the values current at run time, and any code may overwrite them.
 */
package app.resources2;

public final class AttrIds {
	/**
	 * The slot IDs, A to S, are distinct and ascend with the letter.
	 */
	public static int attrSlotA;
	public static int attrSlotB;
	public static int attrSlotC;
	public static int attrSlotD;
	public static int attrSlotE;
	public static int attrSlotF;
	public static int attrSlotG;
	public static int attrSlotH;
	public static int attrSlotI;
	public static int attrSlotJ;
	public static int attrSlotK;
	public static int attrSlotL;
	public static int attrSlotM;
	public static int attrSlotN;
	public static int attrSlotO;
	public static int attrSlotP;
	public static int attrSlotQ;
	public static int attrSlotR;
	public static int attrSlotS;
	/**
	 * The ref IDs, A to Z, also ascend with the letter, and every one is smaller than attrSlotA.
	 */
	public static int attrRefA;
	public static int attrRefB;
	public static int attrRefC;
	public static int attrRefD;
	public static int attrRefE;
	public static int attrRefF;
	public static int attrRefG;
	public static int attrRefH;
	public static int attrRefI;
	public static int attrRefJ;
	public static int attrRefK;
	public static int attrRefL;
	public static int attrRefM;
	public static int attrRefN;
	public static int attrRefO;
	public static int attrRefP;
	public static int attrRefQ;
	public static int attrRefR;
	public static int attrRefS;
	public static int attrRefT;
	public static int attrRefU;
	public static int attrRefV;
	public static int attrRefW;
	public static int attrRefX;
	public static int attrRefY;
	public static int attrRefZ;

	static {
		// Each assignment writes a separate field, so reordering them does not change the results.
		// A read that happens before initialization completes, such as one from a cyclic static
		// initializer, sees 0.
		attrSlotA = 2130968894;
		attrSlotB = 2130968986;
		attrSlotC = 2130969017;
		attrSlotD = 2130969025;
		attrSlotE = 2130969195;
		attrSlotF = 2130969362;
		attrSlotG = 2130969363;
		attrSlotH = 2130969559;
		attrSlotI = 2130969592;
		attrSlotJ = 2130970001;
		attrSlotK = 2130970003;
		attrSlotL = 2130970057;
		attrSlotM = 2130970062;
		attrSlotN = 2130970065;
		attrSlotO = 2130970126;
		attrSlotP = 2130970191;
		attrSlotQ = 2130970274;
		attrSlotR = 2130970338;
		attrSlotS = 2130970339;
		// The values are not contiguous. For example, attrRefB is 2130968582 and attrRefC is
		// 2130968584, a step of 2.
		attrRefA = 2130968581;
		attrRefB = 2130968582;
		attrRefC = 2130968584;
		attrRefD = 2130968586;
		attrRefE = 2130968587;
		attrRefF = 2130968588;
		attrRefG = 2130968589;
		attrRefH = 2130968591;
		attrRefI = 2130968603;
		attrRefJ = 2130968607;
		attrRefK = 2130968610;
		attrRefL = 2130968611;
		attrRefM = 2130968623;
		attrRefN = 2130968624;
		attrRefO = 2130968625;
		attrRefP = 2130968653;
		attrRefQ = 2130968743;
		attrRefR = 2130968771;
		attrRefS = 2130968782;
		attrRefT = 2130968838;
		attrRefU = 2130968840;
		attrRefV = 2130968842;
		attrRefW = 2130968843;
		attrRefX = 2130968844;
		attrRefY = 2130968870;
		attrRefZ = 2130968872;
	}
}
