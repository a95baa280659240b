/*
 * Exposes several hundred integer resource identifiers as static fields that other code reads by
 * name; there are no methods, so the values themselves are the whole contract. Every value shares
 * the high 16 bits 0x7f0a, which under Android's 0xPPTTEEEE layout is package byte 0x7f and type
 * byte 0x0a. Only the low 16-bit entry index varies, from 0x02a7 up to 0x05c1. The fields appear
 * in rows of ten or eleven that step through several index ranges side by side, so neighbouring
 * lines are not neighbouring values and source order must not be relied on. Being static but not
 * final, the fields are read at run time rather than inlined into callers.
 */
package app.ids2;

// Android resource identifiers, each named after its hexadecimal value.
public final class ViewIds {
	/**
	 * Each value equals 0x7f0a0000 (2131361792) plus the index in its name: here 0x02c1 is 705, so
	 * 2131361792 + 705 = 2131362497.
	 */
	public static int id_7f0a02c1 = 2131362497;
	/**
	 * 0x02fa is 762, giving 2131362554. That is 57 above the previous field, matching 0x02fa -
	 * 0x02c1 because only the low half differs, so any comparison between two fields reduces to
	 * comparing their indexes.
	 */
	public static int id_7f0a02fa = 2131362554;
	/**
	 * 0x0331 = 817 gives 2131362609; each line within a row jumps to a different index range
	 * rather than counting up by one.
	 */
	public static int id_7f0a0331 = 2131362609;
	public static int id_7f0a0365 = 2131362661;
	public static int id_7f0a039b = 2131362715;
	public static int id_7f0a03d4 = 2131362772;
	public static int id_7f0a040c = 2131362828;
	public static int id_7f0a0442 = 2131362882;
	public static int id_7f0a047a = 2131362938;
	public static int id_7f0a04b3 = 2131362995;
	/**
	 * The last field of the first row: 0x04e7 = 1255 gives 2131363047. The next line returns to
	 * the first column at 0x02c2.
	 */
	public static int id_7f0a04e7 = 2131363047;
	/**
	 * The second row begins with 0x02c2 = 706, giving 2131362498, one above the class's first
	 * field; each column advances by one index per row wherever no index is skipped.
	 */
	public static int id_7f0a02c2 = 2131362498;
	/**
	 * The second column steps from 0x02fa straight to 0x02fc (764, value 2131362556), so 0x02fb
	 * has no field in this class.
	 */
	public static int id_7f0a02fc = 2131362556;
	public static int id_7f0a0332 = 2131362610;
	public static int id_7f0a0366 = 2131362662;
	public static int id_7f0a039c = 2131362716;
	public static int id_7f0a03d5 = 2131362773;
	public static int id_7f0a040d = 2131362829;
	public static int id_7f0a0443 = 2131362883;
	public static int id_7f0a047b = 2131362939;
	public static int id_7f0a04b4 = 2131362996;
	public static int id_7f0a04e8 = 2131363048;
	public static int id_7f0a02c3 = 2131362499;
	public static int id_7f0a02fd = 2131362557;
	public static int id_7f0a0333 = 2131362611;
	public static int id_7f0a0367 = 2131362663;
	public static int id_7f0a039d = 2131362717;
	public static int id_7f0a03d6 = 2131362774;
	public static int id_7f0a040e = 2131362830;
	public static int id_7f0a0444 = 2131362884;
	public static int id_7f0a047c = 2131362940;
	public static int id_7f0a04b5 = 2131362997;
	public static int id_7f0a04e9 = 2131363049;
	public static int id_7f0a02c4 = 2131362500;
	public static int id_7f0a02fe = 2131362558;
	public static int id_7f0a0334 = 2131362612;
	public static int id_7f0a0368 = 2131362664;
	public static int id_7f0a039e = 2131362718;
	public static int id_7f0a03d7 = 2131362775;
	public static int id_7f0a040f = 2131362831;
	public static int id_7f0a0445 = 2131362885;
	public static int id_7f0a047d = 2131362941;
	public static int id_7f0a04b6 = 2131362998;
	public static int id_7f0a04ea = 2131363050;
	public static int id_7f0a02c5 = 2131362501;
	/**
	 * This column jumps from 0x02fe to 0x0301 (769, value 2131362561); neither 0x02ff nor 0x0300
	 * is declared here.
	 */
	public static int id_7f0a0301 = 2131362561;
	public static int id_7f0a0335 = 2131362613;
	public static int id_7f0a0369 = 2131362665;
	public static int id_7f0a039f = 2131362719;
	public static int id_7f0a03d8 = 2131362776;
	public static int id_7f0a0410 = 2131362832;
	public static int id_7f0a0446 = 2131362886;
	/**
	 * 0x0480 = 1152 gives 2131362944; this column passes over 0x047e and 0x047f.
	 */
	public static int id_7f0a0480 = 2131362944;
	public static int id_7f0a04b7 = 2131362999;
	public static int id_7f0a04eb = 2131363051;
	public static int id_7f0a02c6 = 2131362502;
	public static int id_7f0a0302 = 2131362562;
	public static int id_7f0a0336 = 2131362614;
	public static int id_7f0a036a = 2131362666;
	public static int id_7f0a03a0 = 2131362720;
	public static int id_7f0a03d9 = 2131362777;
	public static int id_7f0a0411 = 2131362833;
	public static int id_7f0a0447 = 2131362887;
	public static int id_7f0a0481 = 2131362945;
	public static int id_7f0a04b8 = 2131363000;
	public static int id_7f0a04ec = 2131363052;
	public static int id_7f0a02c7 = 2131362503;
	public static int id_7f0a0303 = 2131362563;
	public static int id_7f0a0337 = 2131362615;
	public static int id_7f0a036b = 2131362667;
	public static int id_7f0a03a1 = 2131362721;
	public static int id_7f0a03da = 2131362778;
	public static int id_7f0a0412 = 2131362834;
	public static int id_7f0a0448 = 2131362888;
	public static int id_7f0a0482 = 2131362946;
	public static int id_7f0a04b9 = 2131363001;
	public static int id_7f0a04ed = 2131363053;
	public static int id_7f0a02c8 = 2131362504;
	public static int id_7f0a0304 = 2131362564;
	public static int id_7f0a0338 = 2131362616;
	public static int id_7f0a036c = 2131362668;
	public static int id_7f0a03a2 = 2131362722;
	/**
	 * 0x03db is the last index before a step in this column; the next row holds 0x03dd, so 0x03dc
	 * has no field.
	 */
	public static int id_7f0a03db = 2131362779;
	public static int id_7f0a0413 = 2131362835;
	public static int id_7f0a0449 = 2131362889;
	/**
	 * 0x0484 = 1156 gives 2131362948; 0x0483 is not declared in this class.
	 */
	public static int id_7f0a0484 = 2131362948;
	public static int id_7f0a04ba = 2131363002;
	public static int id_7f0a04ee = 2131363054;
	public static int id_7f0a02c9 = 2131362505;
	public static int id_7f0a0305 = 2131362565;
	public static int id_7f0a0339 = 2131362617;
	public static int id_7f0a036d = 2131362669;
	public static int id_7f0a03a3 = 2131362723;
	/**
	 * 0x03dd = 989 gives 2131362781, two above the 0x03db in the row before.
	 */
	public static int id_7f0a03dd = 2131362781;
	public static int id_7f0a0414 = 2131362836;
	public static int id_7f0a044a = 2131362890;
	public static int id_7f0a0485 = 2131362949;
	public static int id_7f0a04bb = 2131363003;
	public static int id_7f0a04ef = 2131363055;
	public static int id_7f0a02ca = 2131362506;
	public static int id_7f0a0306 = 2131362566;
	public static int id_7f0a033a = 2131362618;
	public static int id_7f0a036e = 2131362670;
	public static int id_7f0a03a4 = 2131362724;
	public static int id_7f0a03de = 2131362782;
	public static int id_7f0a0415 = 2131362837;
	public static int id_7f0a044b = 2131362891;
	public static int id_7f0a0486 = 2131362950;
	public static int id_7f0a04bc = 2131363004;
	public static int id_7f0a04f0 = 2131363056;
	public static int id_7f0a02cb = 2131362507;
	public static int id_7f0a0307 = 2131362567;
	public static int id_7f0a033b = 2131362619;
	public static int id_7f0a036f = 2131362671;
	/**
	 * 0x03a6 follows 0x03a4 in this column, so 0x03a5 has no field here.
	 */
	public static int id_7f0a03a6 = 2131362726;
	public static int id_7f0a03df = 2131362783;
	public static int id_7f0a0416 = 2131362838;
	public static int id_7f0a044c = 2131362892;
	public static int id_7f0a0487 = 2131362951;
	public static int id_7f0a04bd = 2131363005;
	public static int id_7f0a04f1 = 2131363057;
	public static int id_7f0a02cc = 2131362508;
	public static int id_7f0a0308 = 2131362568;
	public static int id_7f0a033c = 2131362620;
	public static int id_7f0a0370 = 2131362672;
	public static int id_7f0a03a7 = 2131362727;
	public static int id_7f0a03e0 = 2131362784;
	public static int id_7f0a0417 = 2131362839;
	/**
	 * 0x044e follows 0x044c, leaving 0x044d without a field.
	 */
	public static int id_7f0a044e = 2131362894;
	public static int id_7f0a0488 = 2131362952;
	public static int id_7f0a04be = 2131363006;
	public static int id_7f0a04f2 = 2131363058;
	public static int id_7f0a02cd = 2131362509;
	public static int id_7f0a0309 = 2131362569;
	public static int id_7f0a033d = 2131362621;
	public static int id_7f0a0371 = 2131362673;
	public static int id_7f0a03a8 = 2131362728;
	public static int id_7f0a03e1 = 2131362785;
	public static int id_7f0a0418 = 2131362840;
	public static int id_7f0a044f = 2131362895;
	public static int id_7f0a0489 = 2131362953;
	public static int id_7f0a04bf = 2131363007;
	public static int id_7f0a04f3 = 2131363059;
	/**
	 * 0x02cf = 719 gives 2131362511; the first column passes over 0x02ce.
	 */
	public static int id_7f0a02cf = 2131362511;
	public static int id_7f0a030a = 2131362570;
	public static int id_7f0a033e = 2131362622;
	public static int id_7f0a0372 = 2131362674;
	public static int id_7f0a03a9 = 2131362729;
	public static int id_7f0a03e2 = 2131362786;
	public static int id_7f0a0419 = 2131362841;
	public static int id_7f0a0450 = 2131362896;
	public static int id_7f0a048a = 2131362954;
	public static int id_7f0a04c0 = 2131363008;
	public static int id_7f0a04f4 = 2131363060;
	public static int id_7f0a02d0 = 2131362512;
	public static int id_7f0a030b = 2131362571;
	public static int id_7f0a033f = 2131362623;
	public static int id_7f0a0373 = 2131362675;
	public static int id_7f0a03aa = 2131362730;
	public static int id_7f0a03e3 = 2131362787;
	/**
	 * 0x041b follows 0x0419, so 0x041a is not declared.
	 */
	public static int id_7f0a041b = 2131362843;
	public static int id_7f0a0451 = 2131362897;
	/**
	 * 0x048c follows 0x048a, passing over 0x048b.
	 */
	public static int id_7f0a048c = 2131362956;
	public static int id_7f0a04c1 = 2131363009;
	/**
	 * 0x04f8 = 1272 gives 2131363064; the column jumps from 0x04f4, so 0x04f5 through 0x04f7 have
	 * no fields here.
	 */
	public static int id_7f0a04f8 = 2131363064;
	public static int id_7f0a02d1 = 2131362513;
	public static int id_7f0a030c = 2131362572;
	public static int id_7f0a0340 = 2131362624;
	/**
	 * 0x0375 follows 0x0373, so 0x0374 is not declared.
	 */
	public static int id_7f0a0375 = 2131362677;
	public static int id_7f0a03ab = 2131362731;
	public static int id_7f0a03e4 = 2131362788;
	public static int id_7f0a041c = 2131362844;
	public static int id_7f0a0452 = 2131362898;
	public static int id_7f0a048d = 2131362957;
	public static int id_7f0a04c2 = 2131363010;
	/**
	 * This is the largest value in the class: 0x05c1 = 1473, so 2131361792 + 1473 = 2131363265. It
	 * stands 201 indexes above 0x04f8 in the same column, and after it rows hold ten fields
	 * instead of eleven.
	 */
	public static int id_7f0a05c1 = 2131363265;
	/**
	 * This line starts the first ten-field row: 0x02d2 = 722 gives 2131362514.
	 */
	public static int id_7f0a02d2 = 2131362514;
	public static int id_7f0a030d = 2131362573;
	public static int id_7f0a0341 = 2131362625;
	public static int id_7f0a0376 = 2131362678;
	public static int id_7f0a03ac = 2131362732;
	public static int id_7f0a03e5 = 2131362789;
	public static int id_7f0a041d = 2131362845;
	public static int id_7f0a0453 = 2131362899;
	public static int id_7f0a048e = 2131362958;
	public static int id_7f0a04c3 = 2131363011;
	public static int id_7f0a02d3 = 2131362515;
	public static int id_7f0a030e = 2131362574;
	public static int id_7f0a0342 = 2131362626;
	public static int id_7f0a0377 = 2131362679;
	public static int id_7f0a03ad = 2131362733;
	public static int id_7f0a03e6 = 2131362790;
	public static int id_7f0a041e = 2131362846;
	public static int id_7f0a0454 = 2131362900;
	public static int id_7f0a048f = 2131362959;
	public static int id_7f0a04c4 = 2131363012;
	public static int id_7f0a02d4 = 2131362516;
	public static int id_7f0a030f = 2131362575;
	public static int id_7f0a0343 = 2131362627;
	public static int id_7f0a0378 = 2131362680;
	public static int id_7f0a03ae = 2131362734;
	/**
	 * 0x03e8 = 1000 gives 2131362792; 0x03e7 has no field in this class.
	 */
	public static int id_7f0a03e8 = 2131362792;
	public static int id_7f0a041f = 2131362847;
	public static int id_7f0a0455 = 2131362901;
	public static int id_7f0a0490 = 2131362960;
	public static int id_7f0a04c5 = 2131363013;
	public static int id_7f0a02d5 = 2131362517;
	public static int id_7f0a0310 = 2131362576;
	public static int id_7f0a0344 = 2131362628;
	public static int id_7f0a0379 = 2131362681;
	public static int id_7f0a03af = 2131362735;
	public static int id_7f0a03e9 = 2131362793;
	/**
	 * 0x0421 follows 0x041f, passing over 0x0420.
	 */
	public static int id_7f0a0421 = 2131362849;
	public static int id_7f0a0456 = 2131362902;
	public static int id_7f0a0491 = 2131362961;
	public static int id_7f0a04c6 = 2131363014;
	public static int id_7f0a02d6 = 2131362518;
	public static int id_7f0a0311 = 2131362577;
	public static int id_7f0a0345 = 2131362629;
	public static int id_7f0a037a = 2131362682;
	public static int id_7f0a03b0 = 2131362736;
	public static int id_7f0a03ea = 2131362794;
	public static int id_7f0a0422 = 2131362850;
	public static int id_7f0a0457 = 2131362903;
	public static int id_7f0a0492 = 2131362962;
	public static int id_7f0a04c7 = 2131363015;
	public static int id_7f0a02d7 = 2131362519;
	public static int id_7f0a0312 = 2131362578;
	public static int id_7f0a0346 = 2131362630;
	public static int id_7f0a037b = 2131362683;
	public static int id_7f0a03b1 = 2131362737;
	public static int id_7f0a03eb = 2131362795;
	public static int id_7f0a0423 = 2131362851;
	public static int id_7f0a0458 = 2131362904;
	public static int id_7f0a0493 = 2131362963;
	public static int id_7f0a04c8 = 2131363016;
	public static int id_7f0a02d8 = 2131362520;
	public static int id_7f0a0313 = 2131362579;
	public static int id_7f0a0347 = 2131362631;
	public static int id_7f0a037c = 2131362684;
	public static int id_7f0a03b2 = 2131362738;
	public static int id_7f0a03ec = 2131362796;
	public static int id_7f0a0424 = 2131362852;
	public static int id_7f0a0459 = 2131362905;
	public static int id_7f0a0494 = 2131362964;
	public static int id_7f0a04c9 = 2131363017;
	public static int id_7f0a02d9 = 2131362521;
	public static int id_7f0a0314 = 2131362580;
	public static int id_7f0a0348 = 2131362632;
	public static int id_7f0a037d = 2131362685;
	public static int id_7f0a03b3 = 2131362739;
	public static int id_7f0a03ed = 2131362797;
	public static int id_7f0a0425 = 2131362853;
	public static int id_7f0a045a = 2131362906;
	public static int id_7f0a0495 = 2131362965;
	public static int id_7f0a04ca = 2131363018;
	public static int id_7f0a02da = 2131362522;
	public static int id_7f0a0315 = 2131362581;
	public static int id_7f0a0349 = 2131362633;
	public static int id_7f0a037e = 2131362686;
	public static int id_7f0a03b4 = 2131362740;
	public static int id_7f0a03ee = 2131362798;
	public static int id_7f0a0426 = 2131362854;
	public static int id_7f0a045b = 2131362907;
	public static int id_7f0a0496 = 2131362966;
	public static int id_7f0a04cb = 2131363019;
	/**
	 * 0x02dd = 733 gives 2131362525; 0x02db and 0x02dc have no fields here, and this is the last
	 * of the ten-field rows.
	 */
	public static int id_7f0a02dd = 2131362525;
	public static int id_7f0a0316 = 2131362582;
	public static int id_7f0a034a = 2131362634;
	public static int id_7f0a037f = 2131362687;
	public static int id_7f0a03b5 = 2131362741;
	public static int id_7f0a03ef = 2131362799;
	public static int id_7f0a0427 = 2131362855;
	public static int id_7f0a045c = 2131362908;
	public static int id_7f0a0497 = 2131362967;
	public static int id_7f0a04cc = 2131363020;
	/**
	 * This is the smallest value in the class: 0x02a7 = 679, so 2131361792 + 679 = 2131362471.
	 * From here rows hold eleven fields again, led by a column that counts up from 0x02a7. The
	 * span to the largest field is 2131363265 - 2131362471 = 794, which equals 0x05c1 - 0x02a7.
	 */
	public static int id_7f0a02a7 = 2131362471;
	public static int id_7f0a02de = 2131362526;
	public static int id_7f0a0317 = 2131362583;
	public static int id_7f0a034b = 2131362635;
	public static int id_7f0a0380 = 2131362688;
	public static int id_7f0a03b6 = 2131362742;
	public static int id_7f0a03f0 = 2131362800;
	public static int id_7f0a0428 = 2131362856;
	public static int id_7f0a045d = 2131362909;
	public static int id_7f0a0498 = 2131362968;
	/**
	 * 0x04cd = 1229 gives 2131363021; this eleventh column climbs one index per row, with one
	 * skip, to 0x04e6 on the last line of the class.
	 */
	public static int id_7f0a04cd = 2131363021;
	public static int id_7f0a02a8 = 2131362472;
	public static int id_7f0a02df = 2131362527;
	public static int id_7f0a0318 = 2131362584;
	public static int id_7f0a034c = 2131362636;
	public static int id_7f0a0381 = 2131362689;
	public static int id_7f0a03b7 = 2131362743;
	public static int id_7f0a03f1 = 2131362801;
	public static int id_7f0a0429 = 2131362857;
	public static int id_7f0a045e = 2131362910;
	public static int id_7f0a0499 = 2131362969;
	public static int id_7f0a04ce = 2131363022;
	public static int id_7f0a02a9 = 2131362473;
	public static int id_7f0a02e0 = 2131362528;
	public static int id_7f0a0319 = 2131362585;
	public static int id_7f0a034d = 2131362637;
	public static int id_7f0a0382 = 2131362690;
	public static int id_7f0a03b8 = 2131362744;
	public static int id_7f0a03f2 = 2131362802;
	public static int id_7f0a042a = 2131362858;
	public static int id_7f0a045f = 2131362911;
	public static int id_7f0a049a = 2131362970;
	public static int id_7f0a04cf = 2131363023;
	public static int id_7f0a02aa = 2131362474;
	public static int id_7f0a02e1 = 2131362529;
	public static int id_7f0a031a = 2131362586;
	public static int id_7f0a034e = 2131362638;
	public static int id_7f0a0383 = 2131362691;
	public static int id_7f0a03b9 = 2131362745;
	public static int id_7f0a03f3 = 2131362803;
	public static int id_7f0a042b = 2131362859;
	public static int id_7f0a0460 = 2131362912;
	public static int id_7f0a049b = 2131362971;
	public static int id_7f0a04d0 = 2131363024;
	public static int id_7f0a02ab = 2131362475;
	/**
	 * 0x02e3 follows 0x02e1, so 0x02e2 has no field here.
	 */
	public static int id_7f0a02e3 = 2131362531;
	public static int id_7f0a031b = 2131362587;
	public static int id_7f0a034f = 2131362639;
	public static int id_7f0a0384 = 2131362692;
	public static int id_7f0a03ba = 2131362746;
	public static int id_7f0a03f4 = 2131362804;
	public static int id_7f0a042c = 2131362860;
	public static int id_7f0a0461 = 2131362913;
	public static int id_7f0a049c = 2131362972;
	public static int id_7f0a04d1 = 2131363025;
	public static int id_7f0a02ac = 2131362476;
	public static int id_7f0a02e4 = 2131362532;
	public static int id_7f0a031c = 2131362588;
	public static int id_7f0a0350 = 2131362640;
	public static int id_7f0a0385 = 2131362693;
	public static int id_7f0a03bb = 2131362747;
	public static int id_7f0a03f5 = 2131362805;
	public static int id_7f0a042d = 2131362861;
	public static int id_7f0a0462 = 2131362914;
	public static int id_7f0a049d = 2131362973;
	public static int id_7f0a04d2 = 2131363026;
	public static int id_7f0a02ad = 2131362477;
	public static int id_7f0a02e5 = 2131362533;
	public static int id_7f0a031d = 2131362589;
	public static int id_7f0a0351 = 2131362641;
	public static int id_7f0a0386 = 2131362694;
	public static int id_7f0a03bc = 2131362748;
	public static int id_7f0a03f6 = 2131362806;
	public static int id_7f0a042e = 2131362862;
	public static int id_7f0a0463 = 2131362915;
	/**
	 * 0x049f = 1183 gives 2131362975; 0x049e is not declared in this class.
	 */
	public static int id_7f0a049f = 2131362975;
	public static int id_7f0a04d3 = 2131363027;
	public static int id_7f0a02ae = 2131362478;
	public static int id_7f0a02e6 = 2131362534;
	public static int id_7f0a031e = 2131362590;
	public static int id_7f0a0352 = 2131362642;
	/**
	 * 0x0388 follows 0x0386, so 0x0387 has no field.
	 */
	public static int id_7f0a0388 = 2131362696;
	/**
	 * 0x03be follows 0x03bc, passing over 0x03bd.
	 */
	public static int id_7f0a03be = 2131362750;
	public static int id_7f0a03f7 = 2131362807;
	public static int id_7f0a042f = 2131362863;
	/**
	 * 0x0465 = 1125 gives 2131362917; 0x0464 has no field here.
	 */
	public static int id_7f0a0465 = 2131362917;
	public static int id_7f0a04a0 = 2131362976;
	public static int id_7f0a04d4 = 2131363028;
	public static int id_7f0a02af = 2131362479;
	public static int id_7f0a02e7 = 2131362535;
	public static int id_7f0a031f = 2131362591;
	public static int id_7f0a0353 = 2131362643;
	public static int id_7f0a0389 = 2131362697;
	public static int id_7f0a03bf = 2131362751;
	public static int id_7f0a03f8 = 2131362808;
	public static int id_7f0a0430 = 2131362864;
	public static int id_7f0a0466 = 2131362918;
	public static int id_7f0a04a1 = 2131362977;
	public static int id_7f0a04d5 = 2131363029;
	public static int id_7f0a02b0 = 2131362480;
	public static int id_7f0a02e8 = 2131362536;
	public static int id_7f0a0320 = 2131362592;
	public static int id_7f0a0354 = 2131362644;
	public static int id_7f0a038a = 2131362698;
	public static int id_7f0a03c0 = 2131362752;
	public static int id_7f0a03f9 = 2131362809;
	public static int id_7f0a0431 = 2131362865;
	public static int id_7f0a0467 = 2131362919;
	public static int id_7f0a04a2 = 2131362978;
	public static int id_7f0a04d6 = 2131363030;
	public static int id_7f0a02b1 = 2131362481;
	public static int id_7f0a02e9 = 2131362537;
	public static int id_7f0a0321 = 2131362593;
	public static int id_7f0a0355 = 2131362645;
	public static int id_7f0a038b = 2131362699;
	public static int id_7f0a03c1 = 2131362753;
	public static int id_7f0a03fa = 2131362810;
	public static int id_7f0a0432 = 2131362866;
	public static int id_7f0a0468 = 2131362920;
	public static int id_7f0a04a3 = 2131362979;
	public static int id_7f0a04d7 = 2131363031;
	public static int id_7f0a02b2 = 2131362482;
	public static int id_7f0a02ea = 2131362538;
	public static int id_7f0a0322 = 2131362594;
	public static int id_7f0a0356 = 2131362646;
	public static int id_7f0a038c = 2131362700;
	public static int id_7f0a03c2 = 2131362754;
	public static int id_7f0a03fb = 2131362811;
	public static int id_7f0a0433 = 2131362867;
	public static int id_7f0a0469 = 2131362921;
	public static int id_7f0a04a4 = 2131362980;
	public static int id_7f0a04d8 = 2131363032;
	public static int id_7f0a02b3 = 2131362483;
	public static int id_7f0a02eb = 2131362539;
	public static int id_7f0a0323 = 2131362595;
	public static int id_7f0a0357 = 2131362647;
	public static int id_7f0a038d = 2131362701;
	public static int id_7f0a03c3 = 2131362755;
	public static int id_7f0a03fc = 2131362812;
	public static int id_7f0a0434 = 2131362868;
	public static int id_7f0a046a = 2131362922;
	public static int id_7f0a04a5 = 2131362981;
	public static int id_7f0a04d9 = 2131363033;
	public static int id_7f0a02b4 = 2131362484;
	public static int id_7f0a02ec = 2131362540;
	public static int id_7f0a0324 = 2131362596;
	public static int id_7f0a0358 = 2131362648;
	public static int id_7f0a038e = 2131362702;
	public static int id_7f0a03c4 = 2131362756;
	public static int id_7f0a03fd = 2131362813;
	public static int id_7f0a0435 = 2131362869;
	public static int id_7f0a046b = 2131362923;
	public static int id_7f0a04a6 = 2131362982;
	public static int id_7f0a04da = 2131363034;
	public static int id_7f0a02b5 = 2131362485;
	public static int id_7f0a02ed = 2131362541;
	public static int id_7f0a0325 = 2131362597;
	public static int id_7f0a0359 = 2131362649;
	public static int id_7f0a038f = 2131362703;
	public static int id_7f0a03c5 = 2131362757;
	public static int id_7f0a03fe = 2131362814;
	public static int id_7f0a0436 = 2131362870;
	public static int id_7f0a046c = 2131362924;
	public static int id_7f0a04a7 = 2131362983;
	public static int id_7f0a04db = 2131363035;
	public static int id_7f0a02b6 = 2131362486;
	public static int id_7f0a02ee = 2131362542;
	public static int id_7f0a0326 = 2131362598;
	public static int id_7f0a035a = 2131362650;
	public static int id_7f0a0390 = 2131362704;
	/**
	 * 0x03c8 = 968 gives 2131362760; this column steps over both 0x03c6 and 0x03c7.
	 */
	public static int id_7f0a03c8 = 2131362760;
	public static int id_7f0a03ff = 2131362815;
	public static int id_7f0a0437 = 2131362871;
	public static int id_7f0a046d = 2131362925;
	public static int id_7f0a04a8 = 2131362984;
	public static int id_7f0a04dc = 2131363036;
	public static int id_7f0a02b7 = 2131362487;
	public static int id_7f0a02ef = 2131362543;
	public static int id_7f0a0327 = 2131362599;
	public static int id_7f0a035b = 2131362651;
	public static int id_7f0a0391 = 2131362705;
	public static int id_7f0a03c9 = 2131362761;
	/**
	 * 0x0400 = 1024 gives 2131362816; the next row in this column holds 0x0402, not 0x0401.
	 */
	public static int id_7f0a0400 = 2131362816;
	public static int id_7f0a0438 = 2131362872;
	public static int id_7f0a046e = 2131362926;
	public static int id_7f0a04a9 = 2131362985;
	public static int id_7f0a04dd = 2131363037;
	public static int id_7f0a02b8 = 2131362488;
	public static int id_7f0a02f0 = 2131362544;
	public static int id_7f0a0328 = 2131362600;
	public static int id_7f0a035c = 2131362652;
	public static int id_7f0a0392 = 2131362706;
	public static int id_7f0a03ca = 2131362762;
	public static int id_7f0a0402 = 2131362818;
	public static int id_7f0a0439 = 2131362873;
	public static int id_7f0a046f = 2131362927;
	public static int id_7f0a04aa = 2131362986;
	public static int id_7f0a04de = 2131363038;
	public static int id_7f0a02b9 = 2131362489;
	public static int id_7f0a02f1 = 2131362545;
	public static int id_7f0a0329 = 2131362601;
	public static int id_7f0a035d = 2131362653;
	public static int id_7f0a0393 = 2131362707;
	public static int id_7f0a03cb = 2131362763;
	public static int id_7f0a0403 = 2131362819;
	public static int id_7f0a043a = 2131362874;
	public static int id_7f0a0470 = 2131362928;
	public static int id_7f0a04ab = 2131362987;
	public static int id_7f0a04df = 2131363039;
	public static int id_7f0a02ba = 2131362490;
	/**
	 * 0x02f3 follows 0x02f1, so 0x02f2 is not declared in this class.
	 */
	public static int id_7f0a02f3 = 2131362547;
	public static int id_7f0a032a = 2131362602;
	public static int id_7f0a035e = 2131362654;
	public static int id_7f0a0394 = 2131362708;
	public static int id_7f0a03cc = 2131362764;
	public static int id_7f0a0404 = 2131362820;
	public static int id_7f0a043b = 2131362875;
	/**
	 * 0x0473 = 1139 gives 2131362931; 0x0471 and 0x0472 have no fields here.
	 */
	public static int id_7f0a0473 = 2131362931;
	public static int id_7f0a04ac = 2131362988;
	public static int id_7f0a04e0 = 2131363040;
	public static int id_7f0a02bb = 2131362491;
	public static int id_7f0a02f4 = 2131362548;
	public static int id_7f0a032b = 2131362603;
	public static int id_7f0a035f = 2131362655;
	public static int id_7f0a0395 = 2131362709;
	/**
	 * 0x03ce follows 0x03cc, passing over 0x03cd.
	 */
	public static int id_7f0a03ce = 2131362766;
	public static int id_7f0a0405 = 2131362821;
	public static int id_7f0a043c = 2131362876;
	public static int id_7f0a0474 = 2131362932;
	public static int id_7f0a04ad = 2131362989;
	public static int id_7f0a04e1 = 2131363041;
	public static int id_7f0a02bc = 2131362492;
	public static int id_7f0a02f5 = 2131362549;
	public static int id_7f0a032c = 2131362604;
	public static int id_7f0a0360 = 2131362656;
	public static int id_7f0a0396 = 2131362710;
	public static int id_7f0a03cf = 2131362767;
	/**
	 * 0x0407 = 1031 gives 2131362823; 0x0406 is not declared.
	 */
	public static int id_7f0a0407 = 2131362823;
	public static int id_7f0a043d = 2131362877;
	public static int id_7f0a0475 = 2131362933;
	public static int id_7f0a04ae = 2131362990;
	public static int id_7f0a04e2 = 2131363042;
	public static int id_7f0a02bd = 2131362493;
	public static int id_7f0a02f6 = 2131362550;
	public static int id_7f0a032d = 2131362605;
	public static int id_7f0a0361 = 2131362657;
	public static int id_7f0a0397 = 2131362711;
	public static int id_7f0a03d0 = 2131362768;
	public static int id_7f0a0408 = 2131362824;
	public static int id_7f0a043e = 2131362878;
	public static int id_7f0a0476 = 2131362934;
	public static int id_7f0a04af = 2131362991;
	public static int id_7f0a04e3 = 2131363043;
	public static int id_7f0a02be = 2131362494;
	public static int id_7f0a02f7 = 2131362551;
	public static int id_7f0a032e = 2131362606;
	public static int id_7f0a0362 = 2131362658;
	public static int id_7f0a0398 = 2131362712;
	public static int id_7f0a03d1 = 2131362769;
	public static int id_7f0a0409 = 2131362825;
	public static int id_7f0a043f = 2131362879;
	public static int id_7f0a0477 = 2131362935;
	public static int id_7f0a04b0 = 2131362992;
	public static int id_7f0a04e4 = 2131363044;
	public static int id_7f0a02bf = 2131362495;
	public static int id_7f0a02f8 = 2131362552;
	public static int id_7f0a032f = 2131362607;
	public static int id_7f0a0363 = 2131362659;
	public static int id_7f0a0399 = 2131362713;
	public static int id_7f0a03d2 = 2131362770;
	public static int id_7f0a040a = 2131362826;
	public static int id_7f0a0440 = 2131362880;
	public static int id_7f0a0478 = 2131362936;
	public static int id_7f0a04b1 = 2131362993;
	public static int id_7f0a04e5 = 2131363045;
	/**
	 * 0x02c0 = 704 gives 2131362496, one below the class's first field 0x02c1, so the leading
	 * column ends where the first row began.
	 */
	public static int id_7f0a02c0 = 2131362496;
	/**
	 * 0x02f9 = 761 gives 2131362553, the index just below the 0x02fa that opens the second column
	 * of the first row.
	 */
	public static int id_7f0a02f9 = 2131362553;
	public static int id_7f0a0330 = 2131362608;
	public static int id_7f0a0364 = 2131362660;
	public static int id_7f0a039a = 2131362714;
	public static int id_7f0a03d3 = 2131362771;
	public static int id_7f0a040b = 2131362827;
	public static int id_7f0a0441 = 2131362881;
	public static int id_7f0a0479 = 2131362937;
	public static int id_7f0a04b2 = 2131362994;
	/**
	 * The last field: 0x04e6 = 1254 gives 2131363046, one below the 0x04e7 that ends the first
	 * row. The eleventh column's indexes therefore run on across the end and the start of the
	 * list.
	 */
	public static int id_7f0a04e6 = 2131363046;
}
