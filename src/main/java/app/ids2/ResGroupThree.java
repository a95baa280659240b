/*
 * Holds 330 public static int fields whose values rise strictly in declaration order, from
 * 2132018313 at ida to 2132018723 at idr5, so 81 of the 411 integers in that span are held by no
 * field. Names run a–z, then A–Z, then repeat that cycle with suffixes 0 through 5, the last cycle
 * stopping at r5. Long runs of consecutive values alternate with gaps, so a value cannot be worked
 * out from a field's position by simple arithmetic. The fields are not final, so they are not
 * compile-time constants: case labels cannot name them, and any assignment is seen by every later
 * reader. No value repeats, so an equality match picks out at most one field. All values lie above
 * those of ResGroupTwo and below those of ResGroupFour.
 */
package app.ids2;

public final class ResGroupThree {
    /**
     * ida, 2132018313, is the smallest value in this class, and it stays the lower bound of any
     * range check over these fields only while new fields keep the ascending order.
     */
    public static int ida = 2132018313;
    public static int idb = 2132018314;
    /**
     * 2132018315 and 2132018316 are skipped before idc, so position and value drift apart: ida
     * plus two gives 2132018315, not idc's 2132018317.
     */
    public static int idc = 2132018317;
    public static int idd = 2132018318;
    public static int ide = 2132018319;
    public static int idf = 2132018320;
    public static int idg = 2132018321;
    public static int idh = 2132018322;
    /**
     * idi jumps from idh's 2132018322 to 2132018325, so 2132018323 and 2132018324 are held by no
     * field here.
     */
    public static int idi = 2132018325;
    public static int idj = 2132018326;
    public static int idk = 2132018327;
    public static int idl = 2132018329;
    public static int idm = 2132018330;
    public static int idn = 2132018331;
    public static int ido = 2132018332;
    public static int idp = 2132018334;
    /**
     * From idq at 2132018335 to ido0 at 2132018385 the values run without a gap: 51 fields
     * covering 51 integers, the longest such run in this class.
     */
    public static int idq = 2132018335;
    public static int idr = 2132018336;
    public static int ids = 2132018337;
    public static int idt = 2132018338;
    public static int idu = 2132018339;
    public static int idv = 2132018340;
    public static int idw = 2132018341;
    public static int idx = 2132018342;
    public static int idy = 2132018343;
    public static int idz = 2132018344;
    public static int idA = 2132018345;
    public static int idB = 2132018346;
    public static int idC = 2132018347;
    public static int idD = 2132018348;
    public static int idE = 2132018349;
    public static int idF = 2132018350;
    public static int idG = 2132018351;
    public static int idH = 2132018352;
    public static int idI = 2132018353;
    public static int idJ = 2132018354;
    public static int idK = 2132018355;
    public static int idL = 2132018356;
    public static int idM = 2132018357;
    public static int idN = 2132018358;
    public static int idO = 2132018359;
    public static int idP = 2132018360;
    public static int idQ = 2132018361;
    public static int idR = 2132018362;
    public static int idS = 2132018363;
    public static int idT = 2132018364;
    public static int idU = 2132018365;
    public static int idV = 2132018366;
    public static int idW = 2132018367;
    public static int idX = 2132018368;
    public static int idY = 2132018369;
    public static int idZ = 2132018370;
    /**
     * ida0 follows idZ with 2132018371, one above 2132018370, so the change of name suffix does
     * not break the consecutive run.
     */
    public static int ida0 = 2132018371;
    public static int idb0 = 2132018372;
    public static int idc0 = 2132018373;
    public static int idd0 = 2132018374;
    public static int ide0 = 2132018375;
    public static int idf0 = 2132018376;
    public static int idg0 = 2132018377;
    public static int idh0 = 2132018378;
    public static int idi0 = 2132018379;
    public static int idj0 = 2132018380;
    public static int idk0 = 2132018381;
    public static int idl0 = 2132018382;
    public static int idm0 = 2132018383;
    public static int idn0 = 2132018384;
    public static int ido0 = 2132018385;
    /**
     * idp0 at 2132018387 ends the long run because 2132018386 is skipped, and single-value gaps
     * follow before ids0 (2132018390 skipped) and idv0 (2132018394 skipped).
     */
    public static int idp0 = 2132018387;
    public static int idq0 = 2132018388;
    public static int idr0 = 2132018389;
    public static int ids0 = 2132018391;
    public static int idt0 = 2132018392;
    public static int idu0 = 2132018393;
    public static int idv0 = 2132018395;
    public static int idw0 = 2132018396;
    /**
     * idx0 is 2132018402, six above idw0's 2132018396, so the five integers 2132018397 to
     * 2132018401 belong to no field.
     */
    public static int idx0 = 2132018402;
    public static int idy0 = 2132018403;
    public static int idz0 = 2132018404;
    public static int idA0 = 2132018405;
    public static int idB0 = 2132018406;
    /**
     * idC0 skips 2132018407 and 2132018408, and from here up to idG0 the steps keep widening: the
     * values end in 409, 410, 412, 415 and 420.
     */
    public static int idC0 = 2132018409;
    public static int idD0 = 2132018410;
    public static int idE0 = 2132018412;
    public static int idF0 = 2132018415;
    /**
     * idG0 at 2132018420 is five above idF0's 2132018415, leaving four integers held by no field;
     * idG0 through idN0 then run consecutively up to 2132018427.
     */
    public static int idG0 = 2132018420;
    public static int idH0 = 2132018421;
    public static int idI0 = 2132018422;
    public static int idJ0 = 2132018423;
    public static int idK0 = 2132018424;
    public static int idL0 = 2132018425;
    public static int idM0 = 2132018426;
    public static int idN0 = 2132018427;
    /**
     * idO0, idP0 and idQ0 step by three, three and two (2132018430, 2132018433, 2132018435) before
     * the next gapless run begins at idR0.
     */
    public static int idO0 = 2132018430;
    public static int idP0 = 2132018433;
    public static int idQ0 = 2132018435;
    /**
     * idR0 at 2132018436 through idx1 at 2132018468 form a gapless run of 33 fields.
     */
    public static int idR0 = 2132018436;
    public static int idS0 = 2132018437;
    public static int idT0 = 2132018438;
    public static int idU0 = 2132018439;
    public static int idV0 = 2132018440;
    public static int idW0 = 2132018441;
    public static int idX0 = 2132018442;
    public static int idY0 = 2132018443;
    public static int idZ0 = 2132018444;
    public static int ida1 = 2132018445;
    public static int idb1 = 2132018446;
    public static int idc1 = 2132018447;
    public static int idd1 = 2132018448;
    public static int ide1 = 2132018449;
    public static int idf1 = 2132018450;
    public static int idg1 = 2132018451;
    public static int idh1 = 2132018452;
    public static int idi1 = 2132018453;
    public static int idj1 = 2132018454;
    public static int idk1 = 2132018455;
    public static int idl1 = 2132018456;
    public static int idm1 = 2132018457;
    public static int idn1 = 2132018458;
    public static int ido1 = 2132018459;
    public static int idp1 = 2132018460;
    public static int idq1 = 2132018461;
    public static int idr1 = 2132018462;
    public static int ids1 = 2132018463;
    public static int idt1 = 2132018464;
    public static int idu1 = 2132018465;
    public static int idv1 = 2132018466;
    public static int idw1 = 2132018467;
    public static int idx1 = 2132018468;
    /**
     * idy1 skips 2132018469, and idB1 later skips 2132018473; after that, idC1 through idQ1 cover
     * 2132018475 to 2132018489 with no gap.
     */
    public static int idy1 = 2132018470;
    public static int idz1 = 2132018471;
    public static int idA1 = 2132018472;
    public static int idB1 = 2132018474;
    public static int idC1 = 2132018475;
    public static int idD1 = 2132018476;
    public static int idE1 = 2132018477;
    public static int idF1 = 2132018478;
    public static int idG1 = 2132018479;
    public static int idH1 = 2132018480;
    public static int idI1 = 2132018481;
    public static int idJ1 = 2132018482;
    public static int idK1 = 2132018483;
    public static int idL1 = 2132018484;
    public static int idM1 = 2132018485;
    public static int idN1 = 2132018486;
    public static int idO1 = 2132018487;
    public static int idP1 = 2132018488;
    public static int idQ1 = 2132018489;
    /**
     * idR1 is 2132018492, three above idQ1, so 2132018490 and 2132018491 are held by no field;
     * idR1 through ido2 then span 24 consecutive values ending at 2132018515.
     */
    public static int idR1 = 2132018492;
    public static int idS1 = 2132018493;
    public static int idT1 = 2132018494;
    public static int idU1 = 2132018495;
    public static int idV1 = 2132018496;
    public static int idW1 = 2132018497;
    public static int idX1 = 2132018498;
    public static int idY1 = 2132018499;
    public static int idZ1 = 2132018500;
    public static int ida2 = 2132018501;
    public static int idb2 = 2132018502;
    public static int idc2 = 2132018503;
    public static int idd2 = 2132018504;
    public static int ide2 = 2132018505;
    public static int idf2 = 2132018506;
    public static int idg2 = 2132018507;
    public static int idh2 = 2132018508;
    public static int idi2 = 2132018509;
    public static int idj2 = 2132018510;
    public static int idk2 = 2132018511;
    public static int idl2 = 2132018512;
    public static int idm2 = 2132018513;
    public static int idn2 = 2132018514;
    public static int ido2 = 2132018515;
    /**
     * idp2 skips 2132018516, and idt2 later skips 2132018521, splitting this stretch into a run of
     * four (idp2 to ids2) and a run of eleven (idt2 to idD2).
     */
    public static int idp2 = 2132018517;
    public static int idq2 = 2132018518;
    public static int idr2 = 2132018519;
    public static int ids2 = 2132018520;
    public static int idt2 = 2132018522;
    public static int idu2 = 2132018523;
    public static int idv2 = 2132018524;
    public static int idw2 = 2132018525;
    public static int idx2 = 2132018526;
    public static int idy2 = 2132018527;
    public static int idz2 = 2132018528;
    public static int idA2 = 2132018529;
    public static int idB2 = 2132018530;
    public static int idC2 = 2132018531;
    public static int idD2 = 2132018532;
    /**
     * idE2 at 2132018535 skips 2132018533 and 2132018534, then idE2 through idX2 cover 20
     * consecutive values up to 2132018554.
     */
    public static int idE2 = 2132018535;
    public static int idF2 = 2132018536;
    public static int idG2 = 2132018537;
    public static int idH2 = 2132018538;
    public static int idI2 = 2132018539;
    public static int idJ2 = 2132018540;
    public static int idK2 = 2132018541;
    public static int idL2 = 2132018542;
    public static int idM2 = 2132018543;
    public static int idN2 = 2132018544;
    public static int idO2 = 2132018545;
    public static int idP2 = 2132018546;
    public static int idQ2 = 2132018547;
    public static int idR2 = 2132018548;
    public static int idS2 = 2132018549;
    public static int idT2 = 2132018550;
    public static int idU2 = 2132018551;
    public static int idV2 = 2132018552;
    public static int idW2 = 2132018553;
    public static int idX2 = 2132018554;
    /**
     * idY2, idZ2 and ida3 each step by two (2132018556, 2132018558, 2132018560), so 2132018555,
     * 2132018557 and 2132018559 are held by no field.
     */
    public static int idY2 = 2132018556;
    public static int idZ2 = 2132018558;
    /**
     * ida3 through idq3 cover 2132018560 to 2132018576 consecutively, 17 fields in all.
     */
    public static int ida3 = 2132018560;
    public static int idb3 = 2132018561;
    public static int idc3 = 2132018562;
    public static int idd3 = 2132018563;
    public static int ide3 = 2132018564;
    public static int idf3 = 2132018565;
    public static int idg3 = 2132018566;
    public static int idh3 = 2132018567;
    public static int idi3 = 2132018568;
    public static int idj3 = 2132018569;
    public static int idk3 = 2132018570;
    public static int idl3 = 2132018571;
    public static int idm3 = 2132018572;
    public static int idn3 = 2132018573;
    public static int ido3 = 2132018574;
    public static int idp3 = 2132018575;
    public static int idq3 = 2132018576;
    /**
     * idr3 skips 2132018577, and idL3 later skips 2132018598; between those gaps, idr3 to idK3
     * hold 20 consecutive values.
     */
    public static int idr3 = 2132018578;
    public static int ids3 = 2132018579;
    public static int idt3 = 2132018580;
    public static int idu3 = 2132018581;
    public static int idv3 = 2132018582;
    public static int idw3 = 2132018583;
    public static int idx3 = 2132018584;
    public static int idy3 = 2132018585;
    public static int idz3 = 2132018586;
    public static int idA3 = 2132018587;
    public static int idB3 = 2132018588;
    public static int idC3 = 2132018589;
    public static int idD3 = 2132018590;
    public static int idE3 = 2132018591;
    public static int idF3 = 2132018592;
    public static int idG3 = 2132018593;
    public static int idH3 = 2132018594;
    public static int idI3 = 2132018595;
    public static int idJ3 = 2132018596;
    public static int idK3 = 2132018597;
    public static int idL3 = 2132018599;
    public static int idM3 = 2132018600;
    public static int idN3 = 2132018601;
    public static int idO3 = 2132018602;
    public static int idP3 = 2132018603;
    public static int idQ3 = 2132018604;
    public static int idR3 = 2132018605;
    public static int idS3 = 2132018606;
    public static int idT3 = 2132018607;
    public static int idU3 = 2132018608;
    public static int idV3 = 2132018609;
    public static int idW3 = 2132018610;
    public static int idX3 = 2132018611;
    public static int idY3 = 2132018612;
    public static int idZ3 = 2132018613;
    public static int ida4 = 2132018614;
    /**
     * Single-integer gaps come before idb4 (2132018615), idg4 (2132018621) and idk4 (2132018626),
     * so ida4 through idp4 hold 16 values across a span of 19.
     */
    public static int idb4 = 2132018616;
    public static int idc4 = 2132018617;
    public static int idd4 = 2132018618;
    public static int ide4 = 2132018619;
    public static int idf4 = 2132018620;
    public static int idg4 = 2132018622;
    public static int idh4 = 2132018623;
    public static int idi4 = 2132018624;
    public static int idj4 = 2132018625;
    public static int idk4 = 2132018627;
    public static int idl4 = 2132018628;
    public static int idm4 = 2132018629;
    public static int idn4 = 2132018630;
    public static int ido4 = 2132018631;
    public static int idp4 = 2132018632;
    /**
     * idq4 is 2132018639, seven above idp4's 2132018632, leaving six integers held by no field;
     * idq4 through idz4 then run consecutively to 2132018648.
     */
    public static int idq4 = 2132018639;
    public static int idr4 = 2132018640;
    public static int ids4 = 2132018641;
    public static int idt4 = 2132018642;
    public static int idu4 = 2132018643;
    public static int idv4 = 2132018644;
    public static int idw4 = 2132018645;
    public static int idx4 = 2132018646;
    public static int idy4 = 2132018647;
    public static int idz4 = 2132018648;
    /**
     * From idz4 the steps are four, three, one and two: idA4 is 2132018652, idB4 2132018655, idC4
     * 2132018656 and idD4 2132018658.
     */
    public static int idA4 = 2132018652;
    public static int idB4 = 2132018655;
    public static int idC4 = 2132018656;
    public static int idD4 = 2132018658;
    /**
     * idE4 at 2132018673 is fifteen above idD4, the widest step in this class; the fourteen
     * integers 2132018659 to 2132018672 belong to no field.
     */
    public static int idE4 = 2132018673;
    /**
     * idF4 skips 2132018674 and starts a run of nine consecutive values ending at idN4,
     * 2132018683.
     */
    public static int idF4 = 2132018675;
    public static int idG4 = 2132018676;
    public static int idH4 = 2132018677;
    public static int idI4 = 2132018678;
    public static int idJ4 = 2132018679;
    public static int idK4 = 2132018680;
    public static int idL4 = 2132018681;
    public static int idM4 = 2132018682;
    public static int idN4 = 2132018683;
    /**
     * idO4 skips 2132018684 and 2132018685, then idO4 through idd5 hold 16 consecutive values up
     * to 2132018701.
     */
    public static int idO4 = 2132018686;
    public static int idP4 = 2132018687;
    public static int idQ4 = 2132018688;
    public static int idR4 = 2132018689;
    public static int idS4 = 2132018690;
    public static int idT4 = 2132018691;
    public static int idU4 = 2132018692;
    public static int idV4 = 2132018693;
    public static int idW4 = 2132018694;
    public static int idX4 = 2132018695;
    public static int idY4 = 2132018696;
    public static int idZ4 = 2132018697;
    public static int ida5 = 2132018698;
    public static int idb5 = 2132018699;
    public static int idc5 = 2132018700;
    public static int idd5 = 2132018701;
    /**
     * ide5 skips 2132018702 and 2132018703. The next values are 2132018704, 2132018705,
     * 2132018706, 2132018708 and 2132018710, skipping 2132018707 and 2132018709, and idi5 begins a
     * nine-value run to idq5.
     */
    public static int ide5 = 2132018704;
    public static int idf5 = 2132018705;
    public static int idg5 = 2132018706;
    public static int idh5 = 2132018708;
    public static int idi5 = 2132018710;
    public static int idj5 = 2132018711;
    public static int idk5 = 2132018712;
    public static int idl5 = 2132018713;
    public static int idm5 = 2132018714;
    public static int idn5 = 2132018715;
    public static int ido5 = 2132018716;
    public static int idp5 = 2132018717;
    public static int idq5 = 2132018718;
    /**
     * idr5, 2132018723, is the largest value here and sits five above idq5, so 2132018719 to
     * 2132018722 are held by no field; a field added after it needs a larger value to keep the
     * ascending order.
     */
    public static int idr5 = 2132018723;

}
