/*
 * Keeps integer IDs in public static, non-final fields that a static initializer fills once, on
 * first class initialization. Callers therefore read run-time values that other code could
 * reassign.
 */
package app.resources2;

public final class DrawableIds {
	/**
	 * Nineteen slot IDs, ascending from 2131230881 to 2131230900.
	 */
	public static int drawableSlotA;
	public static int drawableSlotB;
	public static int drawableSlotC;
	public static int drawableSlotD;
	public static int drawableSlotE;
	public static int drawableSlotF;
	public static int drawableSlotG;
	public static int drawableSlotH;
	public static int drawableSlotI;
	public static int drawableSlotJ;
	public static int drawableSlotK;
	public static int drawableSlotL;
	public static int drawableSlotM;
	public static int drawableSlotN;
	public static int drawableSlotO;
	public static int drawableSlotP;
	public static int drawableSlotQ;
	public static int drawableSlotR;
	public static int drawableSlotS;
	/**
	 * Twenty-six ref IDs, ascending with the letter and all below drawableSlotA.
	 */
	public static int drawableRefA;
	public static int drawableRefB;
	public static int drawableRefC;
	public static int drawableRefD;
	public static int drawableRefE;
	public static int drawableRefF;
	public static int drawableRefG;
	public static int drawableRefH;
	public static int drawableRefI;
	public static int drawableRefJ;
	public static int drawableRefK;
	public static int drawableRefL;
	public static int drawableRefM;
	public static int drawableRefN;
	public static int drawableRefO;
	public static int drawableRefP;
	public static int drawableRefQ;
	public static int drawableRefR;
	public static int drawableRefS;
	public static int drawableRefT;
	public static int drawableRefU;
	public static int drawableRefV;
	public static int drawableRefW;
	public static int drawableRefX;
	public static int drawableRefY;
	public static int drawableRefZ;

	static {
		// Slots A to J take ten consecutive values, 2131230881 through 2131230890.
		drawableSlotA = 2131230881;
		drawableSlotB = 2131230882;
		drawableSlotC = 2131230883;
		drawableSlotD = 2131230884;
		drawableSlotE = 2131230885;
		drawableSlotF = 2131230886;
		drawableSlotG = 2131230887;
		drawableSlotH = 2131230888;
		drawableSlotI = 2131230889;
		drawableSlotJ = 2131230890;
		// Here the sequence skips 2131230891: drawableSlotJ is 2131230890 and drawableSlotK is
		// 2131230892. After that, K to S are consecutive again, up to 2131230900.
		drawableSlotK = 2131230892;
		drawableSlotL = 2131230893;
		drawableSlotM = 2131230894;
		drawableSlotN = 2131230895;
		drawableSlotO = 2131230896;
		drawableSlotP = 2131230897;
		drawableSlotQ = 2131230898;
		drawableSlotR = 2131230899;
		drawableSlotS = 2131230900;
		// Ref values step unevenly. For example, drawableRefA is 2131230823 and drawableRefB is
		// 2131230825, a gap of 2, while drawableRefU is 2131230860 and drawableRefV is 2131230871,
		// a gap of 11.
		drawableRefA = 2131230823;
		drawableRefB = 2131230825;
		drawableRefC = 2131230826;
		drawableRefD = 2131230827;
		drawableRefE = 2131230830;
		drawableRefF = 2131230831;
		drawableRefG = 2131230832;
		drawableRefH = 2131230833;
		drawableRefI = 2131230838;
		drawableRefJ = 2131230839;
		drawableRefK = 2131230840;
		drawableRefL = 2131230842;
		drawableRefM = 2131230843;
		drawableRefN = 2131230844;
		drawableRefO = 2131230847;
		drawableRefP = 2131230849;
		drawableRefQ = 2131230850;
		drawableRefR = 2131230852;
		drawableRefS = 2131230853;
		drawableRefT = 2131230854;
		drawableRefU = 2131230860;
		drawableRefV = 2131230871;
		drawableRefW = 2131230872;
		drawableRefX = 2131230873;
		drawableRefY = 2131230874;
		// drawableRefZ, 2131230875, is the largest ref and is still six below drawableSlotA,
		// 2131230881.
		drawableRefZ = 2131230875;
	}
}
