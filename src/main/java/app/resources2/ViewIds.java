/*
 * Holds forty-one integer IDs in public static, non-final fields, each assigned once by a static
 * initializer when the class is first initialized. Readers therefore see run-time values that
 * other code could change.
 */
package app.resources2;

public final class ViewIds {
	/**
	 * Fifteen slot IDs, ascending from 2131363113 to 2131363263.
	 */
	public static int viewSlotA;
	public static int viewSlotB;
	public static int viewSlotC;
	public static int viewSlotD;
	public static int viewSlotE;
	public static int viewSlotF;
	public static int viewSlotG;
	public static int viewSlotH;
	public static int viewSlotI;
	public static int viewSlotJ;
	public static int viewSlotK;
	public static int viewSlotL;
	public static int viewSlotM;
	public static int viewSlotN;
	public static int viewSlotO;
	/**
	 * Twenty-six ref IDs, ascending with the letter, every one below viewSlotA.
	 */
	public static int viewRefA;
	public static int viewRefB;
	public static int viewRefC;
	public static int viewRefD;
	public static int viewRefE;
	public static int viewRefF;
	public static int viewRefG;
	public static int viewRefH;
	public static int viewRefI;
	public static int viewRefJ;
	public static int viewRefK;
	public static int viewRefL;
	public static int viewRefM;
	public static int viewRefN;
	public static int viewRefO;
	public static int viewRefP;
	public static int viewRefQ;
	public static int viewRefR;
	public static int viewRefS;
	public static int viewRefT;
	public static int viewRefU;
	public static int viewRefV;
	public static int viewRefW;
	public static int viewRefX;
	public static int viewRefY;
	public static int viewRefZ;

	static {
		// viewSlotA to viewSlotC are consecutive. From D on, the steps widen, such as 2131363115
		// to 2131363129, a gap of 14.
		viewSlotA = 2131363113;
		viewSlotB = 2131363114;
		viewSlotC = 2131363115;
		viewSlotD = 2131363129;
		viewSlotE = 2131363142;
		viewSlotF = 2131363165;
		viewSlotG = 2131363170;
		viewSlotH = 2131363191;
		viewSlotI = 2131363192;
		viewSlotJ = 2131363228;
		viewSlotK = 2131363229;
		viewSlotL = 2131363254;
		viewSlotM = 2131363255;
		viewSlotN = 2131363258;
		viewSlotO = 2131363263;
		// The early refs are spread widely: viewRefS is 2131362440 while viewRefT is 2131363102, a
		// gap of 662.
		viewRefA = 2131361846;
		viewRefB = 2131361847;
		viewRefC = 2131361848;
		viewRefD = 2131361851;
		viewRefE = 2131361852;
		viewRefF = 2131361861;
		viewRefG = 2131361880;
		viewRefH = 2131361882;
		viewRefI = 2131361883;
		viewRefJ = 2131361901;
		viewRefK = 2131361960;
		viewRefL = 2131362027;
		viewRefM = 2131362028;
		viewRefN = 2131362039;
		viewRefO = 2131362040;
		viewRefP = 2131362054;
		viewRefQ = 2131362097;
		viewRefR = 2131362208;
		viewRefS = 2131362440;
		// viewRefT through viewRefZ are nearly consecutive, skipping only 2131363105 to
		// 2131363108. viewRefZ, at 2131363112, sits one below viewSlotA.
		viewRefT = 2131363102;
		viewRefU = 2131363103;
		viewRefV = 2131363104;
		viewRefW = 2131363109;
		viewRefX = 2131363110;
		viewRefY = 2131363111;
		viewRefZ = 2131363112;
	}
}
