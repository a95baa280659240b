/*
 * Holds a table of integer resource identifiers that other code reads by field name; there are no
 * methods, so the values are the whole contract. Every value lies between 0x7f0d00d2 and
 * 0x7f0d0141, so all share the high 16 bits 0x7f0d. Under Android's 0xPPTTEEEE layout that fixes
 * package byte 0x7f and type byte 0x0d, and only the low 16-bit entry index differs. The fields
 * alternate between two index runs instead of following numeric order, so position in the source
 * carries no meaning. The fields are static but not final, so readers get the current value at run
 * time rather than a value inlined at compile time.
 */
package app.ids2;

// Android resource identifiers, each named after its hexadecimal value.
public final class ValueIds {
	/**
	 * The value is 0x7f0d0000 (2131558400) plus the index in the name: 0xed is 237, so the field
	 * holds 2131558637, and every other field in this class follows the same sum.
	 */
	public static int id_7f0d00ed = 2131558637;
	public static int id_7f0d0122 = 2131558690;
	public static int id_7f0d00ee = 2131558638;
	public static int id_7f0d0123 = 2131558691;
	public static int id_7f0d00ef = 2131558639;
	public static int id_7f0d0124 = 2131558692;
	public static int id_7f0d00f0 = 2131558640;
	public static int id_7f0d0125 = 2131558693;
	public static int id_7f0d00f1 = 2131558641;
	public static int id_7f0d0126 = 2131558694;
	public static int id_7f0d00f2 = 2131558642;
	/**
	 * This run steps from 0x0126 to 0x0128 (296, value 2131558696), so the class declares no field
	 * for 0x7f0d0127.
	 */
	public static int id_7f0d0128 = 2131558696;
	public static int id_7f0d00f3 = 2131558643;
	public static int id_7f0d0129 = 2131558697;
	public static int id_7f0d00f4 = 2131558644;
	public static int id_7f0d012a = 2131558698;
	public static int id_7f0d00f5 = 2131558645;
	/**
	 * The run steps from 0x012a to 0x012c, so 0x012b has no field here.
	 */
	public static int id_7f0d012c = 2131558700;
	public static int id_7f0d00f6 = 2131558646;
	public static int id_7f0d012d = 2131558701;
	public static int id_7f0d00f7 = 2131558647;
	/**
	 * The run steps from 0x012d to 0x012f, passing over 0x012e.
	 */
	public static int id_7f0d012f = 2131558703;
	/**
	 * This run steps from 0x00f7 to 0x00f9 (249, value 2131558649), so the class declares no field
	 * for 0x7f0d00f8.
	 */
	public static int id_7f0d00f9 = 2131558649;
	public static int id_7f0d0130 = 2131558704;
	public static int id_7f0d00fa = 2131558650;
	public static int id_7f0d0131 = 2131558705;
	public static int id_7f0d00fb = 2131558651;
	public static int id_7f0d0132 = 2131558706;
	public static int id_7f0d00fc = 2131558652;
	public static int id_7f0d0133 = 2131558707;
	public static int id_7f0d00fd = 2131558653;
	public static int id_7f0d0134 = 2131558708;
	public static int id_7f0d00fe = 2131558654;
	public static int id_7f0d0135 = 2131558709;
	public static int id_7f0d00ff = 2131558655;
	public static int id_7f0d0136 = 2131558710;
	public static int id_7f0d0100 = 2131558656;
	public static int id_7f0d0137 = 2131558711;
	public static int id_7f0d0101 = 2131558657;
	public static int id_7f0d0138 = 2131558712;
	public static int id_7f0d0102 = 2131558658;
	public static int id_7f0d0139 = 2131558713;
	public static int id_7f0d0103 = 2131558659;
	public static int id_7f0d013a = 2131558714;
	public static int id_7f0d0104 = 2131558660;
	public static int id_7f0d013b = 2131558715;
	public static int id_7f0d0105 = 2131558661;
	public static int id_7f0d013c = 2131558716;
	public static int id_7f0d0106 = 2131558662;
	public static int id_7f0d013d = 2131558717;
	public static int id_7f0d0107 = 2131558663;
	public static int id_7f0d013e = 2131558718;
	/**
	 * A third index sequence starts here at 0x00d2 = 210, giving 2131558610, the smallest value in
	 * the class; its lines from here on interleave with the two existing runs.
	 */
	public static int id_7f0d00d2 = 2131558610;
	public static int id_7f0d0108 = 2131558664;
	public static int id_7f0d013f = 2131558719;
	public static int id_7f0d00d3 = 2131558611;
	public static int id_7f0d0109 = 2131558665;
	public static int id_7f0d0140 = 2131558720;
	public static int id_7f0d00d4 = 2131558612;
	public static int id_7f0d010a = 2131558666;
	/**
	 * 0x0141 = 321 gives 2131558721, the largest value in the class; after it only the two lower
	 * sequences continue.
	 */
	public static int id_7f0d0141 = 2131558721;
	public static int id_7f0d00d5 = 2131558613;
	public static int id_7f0d010b = 2131558667;
	public static int id_7f0d00d6 = 2131558614;
	public static int id_7f0d010c = 2131558668;
	public static int id_7f0d00d7 = 2131558615;
	public static int id_7f0d010d = 2131558669;
	public static int id_7f0d00d8 = 2131558616;
	public static int id_7f0d010e = 2131558670;
	public static int id_7f0d00d9 = 2131558617;
	public static int id_7f0d010f = 2131558671;
	/**
	 * 0x00db follows 0x00d9, so 0x00da has no field in this class.
	 */
	public static int id_7f0d00db = 2131558619;
	public static int id_7f0d0110 = 2131558672;
	public static int id_7f0d00dc = 2131558620;
	public static int id_7f0d0111 = 2131558673;
	public static int id_7f0d00dd = 2131558621;
	public static int id_7f0d0112 = 2131558674;
	public static int id_7f0d00de = 2131558622;
	public static int id_7f0d0113 = 2131558675;
	public static int id_7f0d00df = 2131558623;
	public static int id_7f0d0114 = 2131558676;
	public static int id_7f0d00e0 = 2131558624;
	public static int id_7f0d0115 = 2131558677;
	public static int id_7f0d00e1 = 2131558625;
	public static int id_7f0d0116 = 2131558678;
	public static int id_7f0d00e2 = 2131558626;
	public static int id_7f0d0117 = 2131558679;
	public static int id_7f0d00e3 = 2131558627;
	public static int id_7f0d0118 = 2131558680;
	public static int id_7f0d00e4 = 2131558628;
	public static int id_7f0d0119 = 2131558681;
	public static int id_7f0d00e5 = 2131558629;
	public static int id_7f0d011a = 2131558682;
	public static int id_7f0d00e6 = 2131558630;
	public static int id_7f0d011b = 2131558683;
	public static int id_7f0d00e7 = 2131558631;
	public static int id_7f0d011c = 2131558684;
	public static int id_7f0d00e8 = 2131558632;
	public static int id_7f0d011d = 2131558685;
	public static int id_7f0d00e9 = 2131558633;
	public static int id_7f0d011e = 2131558686;
	public static int id_7f0d00ea = 2131558634;
	public static int id_7f0d011f = 2131558687;
	public static int id_7f0d00eb = 2131558635;
	public static int id_7f0d0120 = 2131558688;
	public static int id_7f0d00ec = 2131558636;
	public static int id_7f0d0121 = 2131558689;
}
