/*
 * Declares fixed integer tables and nothing else: int fields holding small non-negative values
 * from 0 to 41, and int arrays whose sizes range from empty to more than a hundred entries. No
 * method here reads or changes them, so callers read the fields directly, and because none is
 * final, javac does not inline them as compile-time constants; every read goes to the field and
 * sees its current value. Each value is a separate literal, and nothing derives one field from
 * another, so a position held in a field stays correct only while the array it is used with keeps
 * the same entries in the same order. Several arrays repeat values, or even whole contents, yet
 * each initializer builds its own array object.
 */
package app.ids2;

/**
 * Styleable attribute arrays and the indices of the attributes within them.
 */
public final class ResourceIds {
    /**
     * Fields ending in 2 form counting runs in name order: index_p2 = 0 rises by one through
     * index_z2 = 10 and continues here from 11 up to index_K2 = 21. Within a run each value is the
     * previous one plus one, so if an entry were inserted at position 5 of an array used with this
     * run, index_u2 = 5 and every later member of the run would each need one added to keep naming
     * the same entries.
     */
    public static int index_A2 = 11;
    /**
     * The suffix-3 fields from index_a3 = 2 through index_z3 = 27 and on through index_K3 = 38
     * step by one with no gap, 37 values in all. Separately, index_M3 to index_Y3 cover 0 to 12.
     */
    public static int index_A3 = 28;
    /**
     * Closes the run that starts at index_j4 = 0 and climbs through index_z4 = 16, 18 positions in
     * all, so it fits only an array of at least 18 entries; reading an array at a position equal
     * to or past its length throws ArrayIndexOutOfBoundsException instead of returning a default.
     */
    public static int index_A4 = 17;
    /**
     * index_v5 = 0 to index_z5 = 4 run on into index_A5 = 5 and index_B5 = 6, so this group spans
     * positions 0 to 6 and needs an array of at least seven entries.
     */
    public static int index_A5 = 5;
    public static int index_A6 = 15;
    /**
     * From index_u8 = 0 the suffix-8 run climbs through index_z8 = 5 and continues here at 6, but
     * it has gaps: it jumps from index_G8 = 12 to index_H8 = 14 and from index_J8 = 16 to index_K8
     * = 18, then ends at index_O8 = 22. Positions 13 and 17 still exist in any array long enough
     * for this run; they simply have no field here.
     */
    public static int index_A8 = 6;
    /**
     * index_t9 = 0 through index_z9 = 6 continue here as index_A9 = 7 up to index_D9 = 10, eleven
     * consecutive positions with no gap.
     */
    public static int index_A9 = 7;
    public static int index_B2 = 12;
    public static int index_B3 = 29;
    public static int index_B5 = 6;
    public static int index_B6 = 16;
    public static int index_B7 = 0;
    public static int index_B8 = 7;
    public static int index_B9 = 8;
    public static int index_C2 = 13;
    public static int index_C3 = 30;
    /**
     * Many fields share the value 0, for example index_C4, index_E4, index_I4 and index_O4, so the
     * value alone does not say which array a field goes with. Using a field with any array other
     * than the one its run was laid out for reads a different entry without any error.
     */
    public static int index_C4 = 0;
    public static int index_C6 = 17;
    public static int index_C7 = 1;
    public static int index_C8 = 8;
    public static int index_C9 = 9;
    public static int index_D2 = 14;
    public static int index_D3 = 31;
    /**
     * index_D5 = 0 starts a run that ends at index_J5 = 6, each step adding one, so index_G5 = 3
     * names the fourth entry.
     */
    public static int index_D5 = 0;
    public static int index_D6 = 18;
    public static int index_D7 = 2;
    public static int index_D8 = 9;
    public static int index_D9 = 10;
    public static int index_E2 = 15;
    public static int index_E3 = 32;
    public static int index_E4 = 0;
    public static int index_E5 = 1;
    public static int index_E6 = 19;
    public static int index_E7 = 3;
    public static int index_E8 = 10;
    public static int index_F2 = 16;
    public static int index_F3 = 33;
    public static int index_F4 = 1;
    public static int index_F5 = 2;
    public static int index_F6 = 20;
    public static int index_F7 = 4;
    public static int index_F8 = 11;
    /**
     * index_F9, index_G9 and index_H9 hold 0, 1 and 2, a short run that fits only an array of at
     * least three entries.
     */
    public static int index_F9 = 0;
    public static int index_G2 = 17;
    public static int index_G3 = 34;
    public static int index_G4 = 2;
    public static int index_G5 = 3;
    public static int index_G6 = 21;
    public static int index_G7 = 5;
    public static int index_G8 = 12;
    public static int index_G9 = 1;
    public static int index_H2 = 18;
    public static int index_H3 = 35;
    public static int index_H5 = 4;
    public static int index_H6 = 22;
    public static int index_H7 = 6;
    /**
     * The run jumps from 12 at index_G8 to 14 here, so no field in it takes 13.
     */
    public static int index_H8 = 14;
    public static int index_H9 = 2;
    public static int index_I2 = 19;
    public static int index_I3 = 36;
    public static int index_I4 = 0;
    public static int index_I5 = 5;
    public static int index_I6 = 23;
    public static int index_I7 = 7;
    public static int index_I8 = 15;
    public static int index_J2 = 20;
    public static int index_J3 = 37;
    public static int index_J4 = 1;
    public static int index_J5 = 6;
    public static int index_J6 = 24;
    public static int index_J7 = 8;
    public static int index_J8 = 16;
    public static int index_J9 = 0;
    public static int index_K2 = 21;
    public static int index_K3 = 38;
    public static int index_K4 = 2;
    public static int index_K6 = 25;
    /**
     * The run jumps from 16 at index_J8 to 18 here, so no field in it takes 17.
     */
    public static int index_K8 = 18;
    public static int index_K9 = 1;
    public static int index_L4 = 3;
    /**
     * index_L5 to index_S5 give 0 through 7, eight consecutive positions.
     */
    public static int index_L5 = 0;
    public static int index_L6 = 26;
    /**
     * Suffix-7 fields form short runs that each restart at 0: index_B7 to index_J7 give 0 to 8,
     * index_L7 to index_S7 give 0 to 7, index_U7 to index_Z7 give 0 to 5, index_c7 to index_h7
     * give 0 to 5, and index_v7 to index_z7 give 0 to 4.
     */
    public static int index_L7 = 0;
    public static int index_L8 = 19;
    public static int index_L9 = 2;
    /**
     * index_M2 to index_R2 restart at 0 and end at 5, a run apart from index_p2 through index_K2
     * even though both use the suffix 2.
     */
    public static int index_M2 = 0;
    public static int index_M3 = 0;
    public static int index_M4 = 4;
    public static int index_M5 = 1;
    public static int index_M6 = 27;
    public static int index_M7 = 1;
    public static int index_M8 = 20;
    public static int index_M9 = 3;
    public static int index_N2 = 1;
    public static int index_N3 = 1;
    public static int index_N5 = 2;
    public static int index_N6 = 28;
    public static int index_N7 = 2;
    public static int index_N8 = 21;
    public static int index_N9 = 4;
    public static int index_O2 = 2;
    public static int index_O3 = 2;
    public static int index_O4 = 0;
    public static int index_O5 = 3;
    public static int index_O6 = 29;
    public static int index_O7 = 3;
    public static int index_O8 = 22;
    public static int index_O9 = 5;
    public static int index_P2 = 3;
    public static int index_P3 = 3;
    public static int index_P4 = 1;
    public static int index_P5 = 4;
    public static int index_P6 = 30;
    public static int index_P7 = 4;
    public static int index_P9 = 6;
    public static int index_Q2 = 4;
    public static int index_Q3 = 4;
    public static int index_Q4 = 2;
    public static int index_Q5 = 5;
    public static int index_Q6 = 31;
    public static int index_Q7 = 5;
    /**
     * index_Q8 to index_U8 give 0 to 4, and index_W8 to index_Z8 give 0 to 3, two more restarts
     * within the suffix-8 names.
     */
    public static int index_Q8 = 0;
    public static int index_Q9 = 7;
    public static int index_R2 = 5;
    public static int index_R3 = 5;
    public static int index_R4 = 3;
    public static int index_R5 = 6;
    public static int index_R6 = 32;
    public static int index_R7 = 6;
    public static int index_R8 = 1;
    public static int index_S3 = 6;
    public static int index_S5 = 7;
    public static int index_S6 = 33;
    public static int index_S7 = 7;
    public static int index_S8 = 2;
    public static int index_T2 = 0;
    public static int index_T3 = 7;
    public static int index_T4 = 0;
    public static int index_T6 = 34;
    public static int index_T8 = 3;
    public static int index_T9 = 0;
    public static int index_U2 = 1;
    public static int index_U3 = 8;
    public static int index_U4 = 1;
    public static int index_U5 = 0;
    public static int index_U6 = 35;
    public static int index_U7 = 0;
    public static int index_U8 = 4;
    public static int index_U9 = 1;
    public static int index_V2 = 2;
    public static int index_V3 = 9;
    public static int index_V4 = 2;
    public static int index_V5 = 1;
    public static int index_V6 = 36;
    public static int index_V7 = 1;
    public static int index_V9 = 2;
    public static int index_W2 = 3;
    public static int index_W3 = 10;
    public static int index_W5 = 2;
    public static int index_W6 = 37;
    public static int index_W7 = 2;
    public static int index_W8 = 0;
    public static int index_W9 = 3;
    public static int index_X3 = 11;
    public static int index_X4 = 0;
    public static int index_X5 = 3;
    public static int index_X6 = 38;
    public static int index_X7 = 3;
    public static int index_X8 = 1;
    public static int index_X9 = 4;
    public static int index_Y2 = 0;
    public static int index_Y3 = 12;
    public static int index_Y4 = 1;
    public static int index_Y6 = 39;
    public static int index_Y7 = 4;
    public static int index_Y8 = 2;
    public static int index_Y9 = 5;
    public static int index_Z2 = 1;
    public static int index_Z4 = 2;
    /**
     * The value here is 0, but the next field in name order, index_a5, is 3, not 1; index_a5 to
     * index_d5 run from 3 to 6 and do not continue from this one.
     */
    public static int index_Z5 = 0;
    public static int index_Z6 = 40;
    public static int index_Z7 = 5;
    public static int index_Z8 = 3;
    public static int index_Z9 = 6;
    /**
     * Starts the long suffix-3 run at 2 rather than 0. Since every member is its own literal,
     * removing or renaming one field in the middle leaves the others unchanged, and their values
     * then no longer describe a gapless run.
     */
    public static int index_a3 = 2;
    public static int index_a4 = 0;
    public static int index_a5 = 3;
    /**
     * 41 is the largest value of any index field, so it fits only an array of at least 42 entries;
     * idSet_k6 has exactly 42, and idSet_s has 127.
     */
    public static int index_a7 = 41;
    public static int index_a8 = 6;
    public static int index_a9 = 4;
    public static int index_b3 = 3;
    public static int index_b4 = 1;
    public static int index_b5 = 4;
    /**
     * index_b6 to index_h6 give 0 to 6. Separately, index_l6 = 0 starts the longest gapless run of
     * any suffix, climbing through index_z6 = 14 and then index_A6 = 15 up to index_Z6 = 40, 41
     * consecutive positions.
     */
    public static int index_b6 = 0;
    public static int index_b8 = 7;
    public static int index_b9 = 5;
    /**
     * Fields with the suffix a hold small values only: index_ba to index_ga give 0 to 5, index_ia
     * and index_ja give 0 and 1, and index_la to index_sa give 0 to 7.
     */
    public static int index_ba = 0;
    public static int index_c3 = 4;
    public static int index_c4 = 2;
    public static int index_c5 = 5;
    public static int index_c6 = 1;
    public static int index_c7 = 0;
    public static int index_c8 = 8;
    public static int index_c9 = 6;
    public static int index_ca = 1;
    public static int index_d3 = 5;
    public static int index_d4 = 3;
    public static int index_d5 = 6;
    public static int index_d6 = 2;
    public static int index_d7 = 1;
    public static int index_d8 = 9;
    public static int index_d9 = 7;
    public static int index_da = 2;
    public static int index_e3 = 6;
    public static int index_e4 = 4;
    public static int index_e6 = 3;
    public static int index_e7 = 2;
    public static int index_e8 = 10;
    public static int index_e9 = 8;
    public static int index_ea = 3;
    public static int index_f3 = 7;
    public static int index_f4 = 5;
    public static int index_f5 = 0;
    public static int index_f6 = 4;
    public static int index_f7 = 3;
    public static int index_f8 = 11;
    public static int index_fa = 4;
    public static int index_g3 = 8;
    public static int index_g4 = 6;
    public static int index_g5 = 1;
    public static int index_g6 = 5;
    public static int index_g7 = 4;
    public static int index_ga = 5;
    public static int index_h3 = 9;
    public static int index_h4 = 7;
    public static int index_h5 = 2;
    public static int index_h6 = 6;
    public static int index_h7 = 5;
    public static int index_h8 = 1;
    /**
     * Stands alone at 1. The next field, index_i9 = 3, starts a run that goes up to index_l9 = 6,
     * jumps to index_m9 = 8 and then climbs to index_r9 = 13, so 7 has no field in that run.
     */
    public static int index_h9 = 1;
    public static int index_i3 = 10;
    public static int index_i5 = 3;
    public static int index_i8 = 2;
    public static int index_i9 = 3;
    public static int index_ia = 0;
    public static int index_j3 = 11;
    public static int index_j4 = 0;
    public static int index_j5 = 4;
    public static int index_j6 = 0;
    public static int index_j7 = 0;
    public static int index_j9 = 4;
    public static int index_ja = 1;
    public static int index_k3 = 12;
    public static int index_k4 = 1;
    public static int index_k5 = 5;
    public static int index_k7 = 1;
    /**
     * index_k8 to index_p8 give 0 to 5.
     */
    public static int index_k8 = 0;
    public static int index_k9 = 5;
    public static int index_l3 = 13;
    public static int index_l4 = 2;
    public static int index_l5 = 6;
    /**
     * First of the 41-value run that ends at index_Z6 = 40.
     */
    public static int index_l6 = 0;
    public static int index_l7 = 2;
    public static int index_l8 = 1;
    public static int index_l9 = 6;
    public static int index_la = 0;
    public static int index_m3 = 14;
    public static int index_m4 = 3;
    public static int index_m5 = 7;
    public static int index_m6 = 1;
    public static int index_m8 = 2;
    public static int index_m9 = 8;
    public static int index_ma = 1;
    public static int index_n3 = 15;
    public static int index_n4 = 4;
    public static int index_n5 = 8;
    public static int index_n6 = 2;
    /**
     * Followed by index_o7 = 2, so in this run 1 has no field, and the run goes on to index_t7 =
     * 7.
     */
    public static int index_n7 = 0;
    public static int index_n8 = 3;
    public static int index_n9 = 9;
    public static int index_na = 2;
    public static int index_o3 = 16;
    public static int index_o4 = 5;
    public static int index_o5 = 9;
    public static int index_o6 = 3;
    public static int index_o7 = 2;
    public static int index_o8 = 4;
    public static int index_o9 = 10;
    public static int index_oa = 3;
    /**
     * First of 22 consecutive values, from index_p2 = 0 to index_K2 = 21.
     */
    public static int index_p2 = 0;
    public static int index_p3 = 17;
    public static int index_p4 = 6;
    public static int index_p5 = 10;
    public static int index_p6 = 4;
    public static int index_p7 = 3;
    public static int index_p8 = 5;
    public static int index_p9 = 11;
    public static int index_pa = 4;
    public static int index_q2 = 1;
    public static int index_q3 = 18;
    public static int index_q4 = 7;
    public static int index_q6 = 5;
    public static int index_q7 = 4;
    public static int index_q9 = 12;
    public static int index_qa = 5;
    public static int index_r2 = 2;
    public static int index_r3 = 19;
    public static int index_r4 = 8;
    public static int index_r5 = 0;
    public static int index_r6 = 6;
    public static int index_r7 = 5;
    public static int index_r8 = 0;
    public static int index_r9 = 13;
    public static int index_ra = 6;
    public static int index_s2 = 3;
    public static int index_s3 = 20;
    public static int index_s4 = 9;
    public static int index_s6 = 7;
    public static int index_s7 = 6;
    public static int index_s8 = 1;
    public static int index_sa = 7;
    public static int index_t2 = 4;
    public static int index_t3 = 21;
    public static int index_t4 = 10;
    public static int index_t5 = 0;
    public static int index_t6 = 8;
    public static int index_t7 = 7;
    /**
     * index_t9 to index_D9 give 0 to 10.
     */
    public static int index_t9 = 0;
    public static int index_u2 = 5;
    public static int index_u3 = 22;
    public static int index_u4 = 11;
    public static int index_u6 = 9;
    /**
     * Start of the suffix-8 run that continues through index_O8 = 22 with 13 and 17 left out.
     */
    public static int index_u8 = 0;
    public static int index_u9 = 1;
    public static int index_v2 = 6;
    public static int index_v3 = 23;
    public static int index_v4 = 12;
    /**
     * index_v5 to index_B5 give 0 to 6.
     */
    public static int index_v5 = 0;
    public static int index_v6 = 10;
    public static int index_v7 = 0;
    public static int index_v8 = 1;
    public static int index_v9 = 2;
    public static int index_w2 = 7;
    public static int index_w3 = 24;
    public static int index_w4 = 13;
    public static int index_w5 = 1;
    public static int index_w6 = 11;
    public static int index_w7 = 1;
    public static int index_w8 = 2;
    public static int index_w9 = 3;
    public static int index_x2 = 8;
    public static int index_x3 = 25;
    public static int index_x4 = 14;
    public static int index_x5 = 2;
    public static int index_x6 = 12;
    public static int index_x7 = 2;
    public static int index_x8 = 3;
    public static int index_x9 = 4;
    public static int index_y2 = 9;
    public static int index_y3 = 26;
    public static int index_y4 = 15;
    public static int index_y5 = 3;
    public static int index_y6 = 13;
    public static int index_y7 = 3;
    public static int index_y8 = 4;
    public static int index_y9 = 5;
    public static int index_z2 = 10;
    public static int index_z3 = 27;
    public static int index_z4 = 16;
    public static int index_z5 = 4;
    public static int index_z6 = 14;
    public static int index_z7 = 4;
    public static int index_z8 = 5;
    public static int index_z9 = 6;

    /**
     * 29 entries in strictly ascending order, positions 0 to 28. A value can sit at different
     * positions in different arrays: 2130969026 is at 12 here, at 3 in idSet_k, at 2 in idSet_w,
     * at 1 in idSet_b0 and at 0 in idSet_Z, so a position is meaningful for one array only.
     */
    public static int[] idSet_a = {2130968662, 2130968669, 2130968670, 2130968912, 2130968913, 2130968914, 2130968915,
            2130968916, 2130968917, 2130968957, 2130968989, 2130968990, 2130969026, 2130969160, 2130969168, 2130969176,
            2130969177, 2130969181, 2130969202, 2130969227, 2130969371, 2130969526, 2130969593, 2130969613, 2130969614,
            2130970172, 2130970176, 2130970321, 2130970335};

    /**
     * One entry, so 0 is the only valid position. The array object is shared by every reader, so a
     * write such as idSet_b[0] = x, or assigning a new array to idSet_b, changes what every later
     * reader sees. The same value also opens idSet_V, idSet_B0 and idSet_m1.
     */
    public static int[] idSet_b = {16842931};

    /**
     * One entry; the same value is at position 0 in idSet_B and at 11 in idSet_O.
     */
    public static int[] idSet_c = {16843071};

    /**
     * No entries: its length is 0, a loop over it runs no times, and idSet_d[0] throws
     * ArrayIndexOutOfBoundsException. Each {} initializer creates its own array, so idSet_d,
     * idSet_n, idSet_t0, idSet_u0 and idSet_v0 are five distinct objects, equal by content only.
     */
    public static int[] idSet_d = {};

    /**
     * Each entry except 2130968825 also appears in idSet_a, but not always at the same position:
     * 2130968662 and 2130968669 are at 0 and 1 in both, while 2130969160 is at 3 here and at 13 in
     * idSet_a.
     */
    public static int[] idSet_e = {2130968662, 2130968669, 2130968825, 2130969160, 2130970176, 2130970335};

    public static int[] idSet_f = {2130969059, 2130969208};

    /**
     * Eight entries, positions 0 to 7; its first value also opens idSet_G1, idSet_s1 and idSet_t1.
     */
    public static int[] idSet_g = {16842994, 2130968738, 2130968741, 2130969360, 2130969361, 2130969521, 2130970094,
            2130970114};

    /**
     * Same six values in the same order as idSet_P1, but a separate array: idSet_h == idSet_P1 is
     * false while Arrays.equals(idSet_h, idSet_P1) is true, and a write to one leaves the other
     * unchanged.
     */
    public static int[] idSet_h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * 16843161 is at position 1 here, but at 0 in idSet_j and in idSet_Q1.
     */
    public static int[] idSet_i = {16842960, 16843161};

    public static int[] idSet_j = {16843161, 16843849, 16843850, 16843851};

    /**
     * Nine entries; 2130969026 is at position 3 here.
     */
    public static int[] idSet_k = {16842964, 16843919, 16844096, 2130969026, 2130969060, 2130969349, 2130969350,
            2130969351, 2130970161};

    /**
     * The values are not evenly spaced: after 2130970153 the next is 2130970157, so 2130970157 is
     * at position 2, not 4.
     */
    public static int[] idSet_l = {2130970152, 2130970153, 2130970157, 2130970158};

    /**
     * Three consecutive values, so the value at position k is 2130969344 + k for k from 0 to 2.
     */
    public static int[] idSet_m = {2130969344, 2130969345, 2130969346};

    public static int[] idSet_n = {};

    public static int[] idSet_o = {16843033, 2130970140, 2130970318, 2130970319};

    public static int[] idSet_p = {16843074, 2130970311, 2130970312, 2130970313};

    public static int[] idSet_q = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

    /**
     * 16842804 is the first entry here and also of idSet_q, idSet_F, idSet_U0, idSet_E1, idSet_F1,
     * idSet_c2 and idSet_e2, so position 0 holds the same value in all of them while later
     * positions differ.
     */
    public static int[] idSet_r = {16842804, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130969005,
            2130969006, 2130969007, 2130969008, 2130969010, 2130969011, 2130969012, 2130969013, 2130969030, 2130969096,
            2130969134, 2130969143, 2130969256, 2130969353, 2130970230, 2130970285};

    /**
     * 127 entries, positions 0 to 126, so every index value in this class is below its length.
     * From position 2 the values climb by one from 2130968579 to 2130968591 (position 14), but
     * 2130968592 is left out, so 2130968593 is at 15, not 16, and each later position sits one
     * lower than an unbroken run would give.
     */
    public static int[] idSet_s = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
            2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611,
            2130968616, 2130968622, 2130968623, 2130968624, 2130968625, 2130968653, 2130968710, 2130968730, 2130968731,
            2130968732, 2130968733, 2130968734, 2130968743, 2130968744, 2130968771, 2130968782, 2130968838, 2130968839,
            2130968840, 2130968842, 2130968843, 2130968844, 2130968845, 2130968870, 2130968872, 2130968894, 2130968927,
            2130968980, 2130968985, 2130968986, 2130968995, 2130969000, 2130969017, 2130969018, 2130969022, 2130969023,
            2130969025, 2130969176, 2130969195, 2130969356, 2130969357, 2130969358, 2130969359, 2130969362, 2130969363,
            2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969558, 2130969559,
            2130969560, 2130969592, 2130969594, 2130970001, 2130970003, 2130970004, 2130970005, 2130970057, 2130970062,
            2130970064, 2130970065, 2130970125, 2130970126, 2130970191, 2130970253, 2130970255, 2130970256, 2130970257,
            2130970259, 2130970260, 2130970261, 2130970262, 2130970273, 2130970274, 2130970338, 2130970339, 2130970341,
            2130970342, 2130970386, 2130970402, 2130970403, 2130970404, 2130970405, 2130970406, 2130970407, 2130970408,
            2130970409, 2130970410, 2130970411};

    /**
     * Two entries; 2130970064 is at position 1 here and also appears in idSet_s.
     */
    public static int[] idSet_t = {16843534, 2130970064};

    /**
     * 22 entries. The run from 2130968673 at position 1 leaves out 2130968678, so 2130968679 is at
     * position 6 and 2130968687 at 14.
     */
    public static int[] idSet_u = {2130968663, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968679,
            2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130969178,
            2130969179, 2130969448, 2130969535, 2130969537, 2130970384, 2130970385};

    public static int[] idSet_v = {16843065, 2130969165, 2130969203, 2130969464, 2130970083, 2130970085, 2130970351,
            2130970354, 2130970359};

    public static int[] idSet_w = {2130968620, 2130968671, 2130969026, 2130969078, 2130969079, 2130969080, 2130969081,
            2130969082, 2130969083, 2130969084, 2130969169, 2130969458, 2130969525, 2130969551, 2130969553, 2130969554,
            2130970015};

    public static int[] idSet_x = {16843072, 2130968902, 2130969221};

    /**
     * 24 entries. Positions 4 to 12 run from 2130968696 to 2130968705 but leave out 2130968701, so
     * 2130968702 is at 9. Positions 14 to 20 hold exactly the seven values of idSet_q0 in the same
     * order, so idSet_q0[k] equals idSet_y[k + 14].
     */
    public static int[] idSet_y = {16843039, 16843040, 16843840, 2130968671, 2130968696, 2130968697, 2130968698,
            2130968699, 2130968700, 2130968702, 2130968703, 2130968704, 2130968705, 2130969153, 2130969397, 2130969398,
            2130969399, 2130969551, 2130969553, 2130969554, 2130969557, 2130970069, 2130970077, 2130970082};

    public static int[] idSet_z = {2130968632};

    public static int[] idSet_A = {2130970000, 2130970080};

    /**
     * Holds 2130968918, 2130968919, 2130968921, 2130968922 and 2130968924, a subset of the
     * unbroken run 2130968918 to 2130968924 that opens idSet_I1, so the same value is at different
     * positions in the two arrays.
     */
    public static int[] idSet_B = {16843071, 16843072, 2130968747, 2130968748, 2130968749, 2130968751, 2130968752,
            2130968753, 2130968918, 2130968919, 2130968921, 2130968922, 2130968924};

    /**
     * Ten consecutive values, so the entry at position k is 2130968755 + k; position 9 holds
     * 2130968764.
     */
    public static int[] idSet_C = {2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761,
            2130968762, 2130968763, 2130968764};

    /**
     * idSet_U1 holds these six values plus four more, two of them before 2130968988, so 2130968988
     * is at position 3 here but 5 in idSet_U1, and 2130970184 at 4 here but 6 there.
     */
    public static int[] idSet_D = {16843247, 16843248, 16843249, 2130968988, 2130970184, 2130970185};

    public static int[] idSet_E = {16843016, 2130968768, 2130968769, 2130968770};

    public static int[] idSet_F = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968774,
            2130968775, 2130968779, 2130968780, 2130968783, 2130968784, 2130968785, 2130968787, 2130968788, 2130968789,
            2130968790, 2130968791, 2130968792, 2130968793, 2130968798, 2130968799, 2130968800, 2130968802, 2130968818,
            2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130969044, 2130969166, 2130969182,
            2130969187, 2130970024, 2130970069, 2130970077, 2130970090, 2130970275, 2130970290};

    public static int[] idSet_G = {2130968773, 2130968794, 2130968795, 2130968796, 2130970066, 2130970115, 2130970117};

    public static int[] idSet_H = {2130969204, 2130969206, 2130969207};

    public static int[] idSet_I = {2130968814, 2130968817};

    public static int[] idSet_J = {2130968815, 2130969428, 2130970067};

    public static int[] idSet_K = {2130968829, 2130968830, 2130968831, 2130968925, 2130969062, 2130969063, 2130969064,
            2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969077, 2130969145, 2130969452, 2130970046,
            2130970048, 2130970162, 2130970321, 2130970323, 2130970324, 2130970331, 2130970334, 2130970337};

    public static int[] idSet_L = {2130969267, 2130969268};

    public static int[] idSet_M = {16843173, 16843551, 16844359, 2130968633, 2130969252};

    public static int[] idSet_N = {16843015, 2130968735, 2130968745, 2130968746};

    /**
     * idSet_S matches this array for positions 0 to 33 and then leaves out 2130968908, so later
     * values sit one lower: 2130969004 is at 35 here, 34 in idSet_S and 39 in idSet_T, which
     * inserts two values after position 12.
     */
    public static int[] idSet_O = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
            16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968637,
            2130968640, 2130968691, 2130968692, 2130968693, 2130968766, 2130968907, 2130968908, 2130969004, 2130969114,
            2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123,
            2130969124, 2130969125, 2130969126, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969156,
            2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280,
            2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289,
            2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298,
            2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307,
            2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316,
            2130969317, 2130969319, 2130969320, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329,
            2130969330, 2130969334, 2130969348, 2130969515, 2130969516, 2130969566, 2130969575, 2130969585, 2130969995,
            2130969996, 2130969997, 2130970362, 2130970364, 2130970366, 2130970391};

    /**
     * Differs from idSet_O from position 1 on, so although both share long runs of later values, a
     * position for one does not name the same value in the other.
     */
    public static int[] idSet_P = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
            16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
            16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968691, 2130968692, 2130968693,
            2130968766, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968904, 2130968907, 2130968908,
            2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122,
            2130969123, 2130969124, 2130969125, 2130969126, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132,
            2130969156, 2130969260, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278,
            2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287,
            2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296,
            2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305,
            2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
            2130969315, 2130969316, 2130969317, 2130969319, 2130969320, 2130969324, 2130969325, 2130969326, 2130969327,
            2130969328, 2130969329, 2130969330, 2130969334, 2130969339, 2130969348};

    public static int[] idSet_Q = {2130970006, 2130970007, 2130970008, 2130970009};

    public static int[] idSet_R = {2130968910, 2130969580};

    /**
     * Same as idSet_O up to position 33, after which idSet_S lacks 2130968908 and several later
     * values, so positions no longer line up.
     */
    public static int[] idSet_S = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
            16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968637,
            2130968640, 2130968691, 2130968692, 2130968693, 2130968766, 2130968907, 2130969004, 2130969114, 2130969115,
            2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124,
            2130969125, 2130969126, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969156, 2130969272,
            2130969273, 2130969274, 2130969278, 2130969282, 2130969283, 2130969284, 2130969287, 2130969288, 2130969289,
            2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298,
            2130969301, 2130969306, 2130969307, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
            2130969316, 2130969317, 2130969319, 2130969320, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
            2130969329, 2130969330, 2130969334, 2130969348, 2130969515, 2130969516, 2130969517, 2130969566, 2130969575,
            2130969585, 2130969995, 2130969996, 2130969997, 2130970362, 2130970364, 2130970366, 2130970391};

    /**
     * Matches idSet_O for positions 0 to 12, then inserts 16843189 and 16843190 at 13 and 14, so
     * 16843551 is at 15 here and at 13 in idSet_O.
     */
    public static int[] idSet_T = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968637, 2130968640, 2130968691, 2130968692, 2130968693, 2130968766, 2130968903, 2130968907,
            2130968908, 2130968978, 2130969004, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119,
            2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969128, 2130969129,
            2130969130, 2130969131, 2130969132, 2130969156, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
            2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
            2130969286, 2130969287, 2130969288, 2130969289, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
            2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
            2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969314,
            2130969315, 2130969316, 2130969317, 2130969319, 2130969320, 2130969324, 2130969325, 2130969326, 2130969327,
            2130969328, 2130969329, 2130969330, 2130969334, 2130969348, 2130969515, 2130969516, 2130969566, 2130969575,
            2130969585, 2130969997, 2130970364, 2130970366};

    public static int[] idSet_U = {2130969251, 2130970160};

    public static int[] idSet_V = {16842931, 2130969264, 2130969265, 2130969266, 2130969318, 2130969332, 2130969333};

    public static int[] idSet_W = {2130968651, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956,
            2130968958, 2130968959, 2130968960, 2130969460};

    public static int[] idSet_X = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968981, 2130968982,
            2130968983, 2130968987, 2130969529, 2130969595};

    public static int[] idSet_Y = {2130968648, 2130968649, 2130968688, 2130968837, 2130969009, 2130969152, 2130970124,
            2130970296};

    /**
     * One entry, the value 2130969026 also held by idSet_a, idSet_k, idSet_w and others at other
     * positions.
     */
    public static int[] idSet_Z = {2130969026};

    /**
     * Its single value is the last entry, at position 4, of idSet_E0.
     */
    public static int[] idSet_a0 = {2130970380};

    public static int[] idSet_b0 = {2130968828, 2130969026, 2130969070, 2130969071, 2130969166, 2130970090,
            2130970104};

    /**
     * Position 0 holds the same value as the single entry of idSet_e0.
     */
    public static int[] idSet_c0 = {2130968694, 2130968695};

    public static int[] idSet_d0 = {16842766, 2130968671, 2130968672, 2130968709, 2130969026, 2130969044, 2130969085,
            2130969086, 2130969166, 2130969180, 2130969450, 2130969610, 2130970024, 2130970069, 2130970077, 2130970090,
            2130970376};

    public static int[] idSet_e0 = {2130968694};

    public static int[] idSet_f0 = {2130969238, 2130969354};

    /**
     * Seven consecutive values, 2130969135 + k at position k for k from 0 to 6.
     */
    public static int[] idSet_g0 = {2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140,
            2130969141};

    public static int[] idSet_h0 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969133, 2130969142,
            2130969143, 2130969144, 2130970371};

    public static int[] idSet_i0 = {16843017, 16843264, 2130969147};

    /**
     * idSet_k0 holds the first and last of these three, so 16842961 is at position 2 here and at 1
     * in idSet_k0.
     */
    public static int[] idSet_j0 = {16842755, 16842960, 16842961};

    public static int[] idSet_k0 = {16842755, 16842961};

    public static int[] idSet_l0 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051};

    public static int[] idSet_m0 = {16843173, 16844052};

    public static int[] idSet_n0 = {2130968628, 2130968899, 2130968900, 2130969547, 2130970041, 2130970042,
            2130970377};

    /**
     * The first seven entries are consecutive, 16842996 + k at position k for k from 0 to 6; the
     * remaining seven are not.
     */
    public static int[] idSet_o0 = {16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 2130969269,
            2130969270, 2130969271, 2130969331, 2130969341, 2130969342, 2130969343};

    public static int[] idSet_p0 = {2130968635, 2130968706, 2130968728, 2130968926, 2130968948, 2130969196, 2130969197,
            2130969198, 2130969199, 2130969549, 2130970038, 2130970039, 2130970043, 2130970394};

    /**
     * Same values in the same order as positions 14 to 20 of idSet_y.
     */
    public static int[] idSet_q0 = {2130969397, 2130969398, 2130969399, 2130969551, 2130969553, 2130969554,
            2130969557};

    /**
     * 19 entries: ten consecutive values from 16843551 fill positions 0 to 9, then 16843770 and
     * 16843840 take 10 and 11.
     */
    public static int[] idSet_r0 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968950, 2130969149, 2130969515, 2130969517, 2130970362,
            2130970364, 2130970366};

    /**
     * Agrees with idSet_x0 at positions 0 to 15, then holds 2130970396 to 2130970400 where
     * idSet_x0 holds 2130970395 to 2130970399, so 2130970396 is at 16 here and 17 there; both
     * arrays have 21 entries.
     */
    public static int[] idSet_s0 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130968950, 2130969149, 2130969515, 2130969517, 2130970364, 2130970366, 2130970396,
            2130970397, 2130970398, 2130970399, 2130970400};

    /**
     * Empty like idSet_d: length 0, and any indexed read throws.
     */
    public static int[] idSet_t0 = {};

    public static int[] idSet_u0 = {};

    public static int[] idSet_v0 = {};

    public static int[] idSet_w0 = {2130968950, 2130969004, 2130969149, 2130969249, 2130969517, 2130969566, 2130969569,
            2130969570, 2130969571, 2130969572, 2130970118, 2130970364};

    /**
     * 21 entries; see idSet_s0 for where the two arrays part at position 16.
     */
    public static int[] idSet_x0 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130968950, 2130969149, 2130969515, 2130969517, 2130970364, 2130970366, 2130970395,
            2130970396, 2130970397, 2130970398, 2130970399};

    public static int[] idSet_y0 = {2130969149, 2130969517, 2130969518, 2130969519, 2130969538, 2130969540, 2130969541,
            2130970368, 2130970369, 2130970370, 2130970388, 2130970389, 2130970390};

    public static int[] idSet_z0 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
            16843702, 2130968691, 2130968692, 2130968693, 2130968766, 2130968907, 2130968908, 2130969156, 2130969272,
            2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281,
            2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
            2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
            2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969307, 2130969308, 2130969309,
            2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969319,
            2130969320, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969334,
            2130969348, 2130969449, 2130969454, 2130969463, 2130969467};

    public static int[] idSet_A0 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968990, 2130968998,
            2130969456, 2130970089};

    public static int[] idSet_B0 = {16842931, 16842996, 16842997, 16843137};

    public static int[] idSet_C0 = {2130969201, 2130969205};

    public static int[] idSet_D0 = {16843436, 16843437};

    /**
     * The first four entries equal idSet_i1, positions 0 to 3, and the fifth equals the single
     * entry of idSet_a0.
     */
    public static int[] idSet_E0 = {16842930, 16843256, 2130969046, 2130969047, 2130970380};

    public static int[] idSet_F0 = {2130968664, 2130968665, 2130968666, 2130968667};

    public static int[] idSet_G0 = {2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405};

    public static int[] idSet_H0 = {16843296, 16843916, 2130970110, 2130970111, 2130970112, 2130970113};

    public static int[] idSet_I0 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968671, 2130968672,
            2130968936, 2130969026, 2130969181, 2130969183, 2130969184, 2130969185, 2130969188, 2130969189, 2130970024,
            2130970069, 2130970077, 2130970164, 2130970165, 2130970336};

    public static int[] idSet_J0 = {16842766, 2130968772, 2130970066, 2130970117};

    public static int[] idSet_K0 = {16843277, 2130968963, 2130968964, 2130968965, 2130968966, 2130969532, 2130970002,
            2130970412, 2130970413, 2130970414};

    public static int[] idSet_L0 = {16843191, 16843192, 16843193, 16843194, 2130969219, 2130969231, 2130969232,
            2130969239, 2130969240, 2130969244};

    public static int[] idSet_M0 = {16843237, 2130968750, 2130968774, 2130968776, 2130968777, 2130968778, 2130968779,
            2130970024, 2130970069, 2130970077, 2130970154, 2130970164, 2130970165};

    public static int[] idSet_N0 = {16843015, 2130968735, 2130968737, 2130968739, 2130968740, 2130968745, 2130968765,
            2130968781, 2130969048, 2130969055, 2130970379};

    public static int[] idSet_O0 = {2130970155, 2130970156};

    public static int[] idSet_P0 = {2130968991, 2130968996, 2130968997, 2130968999, 2130969257};

    /**
     * Position 1 holds the single value of idSet_T1, and the same value is at position 10 of
     * idSet_N0.
     */
    public static int[] idSet_Q0 = {2130968745, 2130970379};

    /**
     * These two values appear side by side, in this order, in idSet_y, idSet_F, idSet_d0,
     * idSet_I0, idSet_M0, idSet_m1, idSet_I1, idSet_J1, idSet_M1 and idSet_b2, but at different
     * positions in each; here they are at 0 and 1.
     */
    public static int[] idSet_R0 = {2130970069, 2130970077};

    public static int[] idSet_S0 = {2130970299, 2130970300, 2130970301, 2130970355, 2130970356, 2130970357};

    /**
     * Differs from idSet_U0 only at position 0; positions 1 and 2 hold the same values in both.
     */
    public static int[] idSet_T0 = {16843958, 16844159, 2130969353};

    public static int[] idSet_U0 = {16842804, 16844159, 2130969353};

    public static int[] idSet_V0 = {2130968816, 2130969250};

    public static int[] idSet_W0 = {2130969372, 2130969374, 2130969525, 2130970173, 2130970322};

    public static int[] idSet_X0 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static int[] idSet_Y0 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968634,
            2130968911, 2130969188, 2130969189, 2130969536, 2130970084, 2130970344};

    public static int[] idSet_Z0 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969609,
            2130970166};

    public static int[] idSet_a1 = {2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474};

    public static int[] idSet_b1 = {2130968637, 2130968640, 2130969004, 2130969514, 2130969516, 2130969566, 2130969995,
            2130969996, 2130969997, 2130970364};

    public static int[] idSet_c1 = {2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510,
            2130969511};

    public static int[] idSet_d1 = {2130969539, 2130969542};

    public static int[] idSet_e1 = {16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108, 16843692,
            16844085, 2130968707, 2130968708, 2130970044, 2130970268, 2130970269, 2130970270, 2130970271, 2130970272,
            2130970286, 2130970287, 2130970288, 2130970289, 2130970291, 2130970292, 2130970293, 2130970294};

    public static int[] idSet_f1 = {2130968645, 2130968949, 2130969260, 2130969475, 2130969515, 2130970091};

    public static int[] idSet_g1 = {2130968967, 2130969261};

    public static int[] idSet_h1 = {2130970227, 2130970228, 2130970229};

    /**
     * Equal in content to the first four entries of idSet_E0.
     */
    public static int[] idSet_i1 = {16842930, 16843256, 2130969046, 2130969047};

    public static int[] idSet_j1 = {16843093, 16843097, 16843173, 2130969396, 2130970069};

    public static int[] idSet_k1 = {2130968671, 2130969026, 2130969217, 2130969218, 2130969223, 2130969224, 2130969228,
            2130969229, 2130969230, 2130969242, 2130969243, 2130969244, 2130969255, 2130969457};

    public static int[] idSet_l1 = {2130969159, 2130969226, 2130969459, 2130969551, 2130969557};

    public static int[] idSet_m1 = {16842931, 16842964, 16842973, 16843039, 2130968712, 2130968996, 2130968997,
            2130969015, 2130969026, 2130969159, 2130969218, 2130969220, 2130969222, 2130969223, 2130969224, 2130969225,
            2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969241,
            2130969244, 2130969245, 2130969457, 2130970069, 2130970077, 2130970167, 2130970168, 2130970169, 2130970170,
            2130970345};

    public static int[] idSet_n1 = {2130968813, 2130970225};

    public static int[] idSet_o1 = {2130968652, 2130969001, 2130969002, 2130969003, 2130969352, 2130969445, 2130969453,
            2130969520, 2130969530, 2130969544, 2130970037, 2130970135, 2130970136, 2130970137, 2130970138, 2130970139,
            2130970346, 2130970347, 2130970348};

    public static int[] idSet_p1 = {16843126, 16843465, 2130969548};

    public static int[] idSet_q1 = {2130970151};

    public static int[] idSet_r1 = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241,
            16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968629, 2130968631,
            2130968973, 2130968977, 2130969031, 2130969033, 2130969148, 2130969181, 2130969186, 2130969216, 2130969248,
            2130969259, 2130969545, 2130969574, 2130970063, 2130970081, 2130970116, 2130970183, 2130970321,
            2130970401};

    /**
     * Same four values in the same order as idSet_t1, but a distinct array object.
     */
    public static int[] idSet_s1 = {16842994, 16843049, 16843050, 2130968630};

    public static int[] idSet_t1 = {16842994, 16843049, 16843050, 2130968630};

    public static int[] idSet_u1 = {16843239, 2130969209, 2130969546};

    public static int[] idSet_v1 = {16843039, 16843040, 2130969449, 2130969454};

    public static int[] idSet_w1 = {2130968767, 2130968984, 2130969019, 2130969024, 2130969596, 2130969597, 2130969598,
            2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130970061, 2130970189,
            2130970190};

    public static int[] idSet_x1 = {16842972, 16843551, 2130969306, 2130969515, 2130970391};

    public static int[] idSet_y1 = {2130969428};

    public static int[] idSet_z1 = {2130969465, 2130970383};

    public static int[] idSet_A1 = {2130969550, 2130969556};

    public static int[] idSet_B1 = {16842948, 16842987, 16842993, 2130969087, 2130969088, 2130969089, 2130969090,
            2130969091, 2130969262, 2130970022, 2130970123, 2130970141};

    public static int[] idSet_C1 = {2130969211};

    public static int[] idSet_D1 = {2130968701};

    public static int[] idSet_E1 = {16842804, 16843087, 16843088, 2130968968, 2130968971, 2130969026, 2130969146,
            2130969167, 2130969525, 2130970164, 2130970165, 2130970320};

    public static int[] idSet_F1 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968638,
            2130968639, 2130968654, 2130968818, 2130968901, 2130968970, 2130969154, 2130969159, 2130969167, 2130969190,
            2130969259, 2130969998, 2130969999, 2130970054, 2130970055, 2130970056, 2130970171, 2130970182, 2130970378,
            2130970392};

    public static int[] idSet_G1 = {16842994, 16843062, 2130968621, 2130969462, 2130970060, 2130970092, 2130970374};

    /**
     * Ten entries: 2130968931 to 2130968935 at positions 0 to 4, then 2130968936 is left out, so
     * 2130968937 is at 5 and 2130968941 at 9.
     */
    public static int[] idSet_H1 = {2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968937, 2130968938,
            2130968939, 2130968940, 2130968941};

    public static int[] idSet_I1 = {2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924,
            2130970069, 2130970077, 2130970164, 2130970165};

    public static int[] idSet_J1 = {16843039, 16843040, 16843840, 2130968671, 2130968696, 2130968930, 2130970069,
            2130970077};

    public static int[] idSet_K1 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969157, 2130969158,
            2130969253, 2130969254, 2130969466, 2130970297, 2130970298, 2130970302, 2130970303, 2130970304, 2130970308,
            2130970309, 2130970310, 2130970314, 2130970315, 2130970316, 2130970351, 2130970352, 2130970353,
            2130970358};

    public static int[] idSet_L1 = {2130970120, 2130970121, 2130970122};

    public static int[] idSet_M1 = {16843039, 2130968613, 2130968642, 2130968668, 2130968671, 2130968672, 2130969026,
            2130969446, 2130970069, 2130970077};

    public static int[] idSet_N1 = {16842930, 16843126, 16843131, 16843362, 2130969593};

    public static int[] idSet_O1 = {16842960, 2130968909};

    public static int[] idSet_P1 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static int[] idSet_Q1 = {16843161};

    public static int[] idSet_R1 = {2130968972};

    public static int[] idSet_S1 = {16843044, 16843045, 16843074, 2130970093, 2130970134, 2130970187, 2130970188,
            2130970192, 2130970305, 2130970306, 2130970307, 2130970350, 2130970360, 2130970361};

    public static int[] idSet_T1 = {2130970379};

    /**
     * Same ten values in the same order as idSet_V1, yet each initializer yields its own array, so
     * idSet_U1 != idSet_V1 while their contents compare equal.
     */
    public static int[] idSet_U1 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968988, 2130970184,
            2130970185, 2130970193, 2130970194};

    public static int[] idSet_V1 = {16843247, 16843248, 16843249, 16843627, 16843628, 2130968988, 2130970184,
            2130970185, 2130970193, 2130970194};

    public static int[] idSet_W1 = {16842754, 16842994, 16843087};

    /**
     * 27 entries. The run from 2130970195 at position 0 leaves out 2130970217 and 2130970220, so
     * 2130970216 is at 21, 2130970218 at 22 and 2130970221 at 24.
     */
    public static int[] idSet_X1 = {2130970195, 2130970196, 2130970197, 2130970198, 2130970199, 2130970200, 2130970201,
            2130970202, 2130970203, 2130970204, 2130970205, 2130970206, 2130970207, 2130970208, 2130970209, 2130970210,
            2130970211, 2130970212, 2130970213, 2130970214, 2130970215, 2130970216, 2130970218, 2130970219, 2130970221,
            2130970222, 2130970223};

    public static int[] idSet_Y1 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130969134, 2130969143, 2130970230, 2130970285};

    public static int[] idSet_Z1 = {16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107, 16843108,
            16843692, 2130968707, 2130968708, 2130970276, 2130970286, 2130970287};

    public static int[] idSet_a2 = {2130970280};

    public static int[] idSet_b2 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968717,
            2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726,
            2130968727, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130969034, 2130969035,
            2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969049, 2130969050, 2130969051,
            2130969052, 2130969053, 2130969054, 2130969056, 2130969057, 2130969061, 2130969161, 2130969162, 2130969163,
            2130969164, 2130969172, 2130969173, 2130969174, 2130969175, 2130969561, 2130969562, 2130969563, 2130969564,
            2130969565, 2130969577, 2130969578, 2130969579, 2130969606, 2130969607, 2130969608, 2130970069, 2130970077,
            2130970144, 2130970145, 2130970146, 2130970147, 2130970148, 2130970149, 2130970150, 2130970179, 2130970180,
            2130970181};

    public static int[] idSet_c2 = {16842804, 2130969042, 2130969043};

    public static int[] idSet_d2 = {16842927, 16843072, 2130968736, 2130968826, 2130968827, 2130968912, 2130968913,
            2130968914, 2130968915, 2130968916, 2130968917, 2130969371, 2130969373, 2130969447, 2130969457, 2130969523,
            2130969524, 2130969593, 2130970172, 2130970174, 2130970175, 2130970321, 2130970325, 2130970326, 2130970327,
            2130970328, 2130970329, 2130970330, 2130970332, 2130970333};

    public static int[] idSet_e2 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968671};

    /**
     * 12 entries: 16843552 to 16843560 at positions 0 to 8, followed by 16843770, 16843840 and
     * 2130970362.
     */
    public static int[] idSet_f2 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130970362};

    public static int[] idSet_g2 = {16842960, 2130968660, 2130968905, 2130968906, 2130969020, 2130969261, 2130969512,
            2130969566, 2130970142, 2130970363, 2130970365};

    public static int[] idSet_h2 = {2130968909, 2130970011, 2130970012, 2130970013, 2130970014};

    public static int[] idSet_i2 = {16842752, 16842970, 2130969552, 2130969555, 2130970295};

    public static int[] idSet_j2 = {16842964, 2130968671, 2130968672};

    public static int[] idSet_k2 = {16842948};

    public static int[] idSet_l2 = {16842960, 16842994, 16842995};

    public static int[] idSet_m2 = {16842960, 2130968576, 2130968577, 2130968812, 2130969020, 2130969191, 2130969192,
            2130969512, 2130969517, 2130969543, 2130969566, 2130970068, 2130970363, 2130970373, 2130970387};

    public static int[] idSet_n2 = {2130968904};

    public static int[] idSet_o2 = {2130969717, 2130969718, 2130969719, 2130969720, 2130969743, 2130969744, 2130969766,
            2130969767, 2130969771, 2130969772, 2130969841, 2130969842, 2130969853, 2130969855, 2130969856, 2130969870,
            2130969871, 2130969893, 2130969894, 2130969910, 2130969915, 2130969916};

    public static int[] idSet_L2 = {2130969645, 2130969731, 2130969732, 2130969733, 2130969789, 2130969810};

    public static int[] idSet_S2 = {2130969795, 2130969796, 2130969797, 2130969798};

    public static int[] idSet_X2 = {2130969666, 2130969670, 2130969674, 2130969675, 2130969676, 2130969689, 2130969690,
            2130969691, 2130969726, 2130969741, 2130969742, 2130969751, 2130969766, 2130969767, 2130969769, 2130969773,
            2130969774, 2130969780, 2130969793, 2130969794, 2130969807, 2130969811, 2130969812, 2130969813, 2130969814,
            2130969815, 2130969840, 2130969848, 2130969849, 2130969860, 2130969861, 2130969915, 2130969928, 2130969930,
            2130969931, 2130969932, 2130969941, 2130969984, 2130969985};

    public static int[] idSet_L3 = {2130969630, 2130969632, 2130969686, 2130969688, 2130969693, 2130969722, 2130969766,
            2130969767, 2130969846, 2130969858, 2130969861, 2130969910, 2130969985};

    public static int[] idSet_Z3 = {2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839,
            2130969989};

    public static int[] idSet_i4 = {2130969646, 2130969659, 2130969660, 2130969661, 2130969662, 2130969663, 2130969668,
            2130969669, 2130969721, 2130969745, 2130969746, 2130969747, 2130969844, 2130969867, 2130969868, 2130969980,
            2130969981, 2130969982};

    public static int[] idSet_B4 = {2130969715};

    public static int[] idSet_D4 = {2130969645, 2130969766, 2130969859};

    public static int[] idSet_H4 = {2130969645, 2130969697, 2130969888, 2130969960, 2130969971};

    public static int[] idSet_N4 = {2130969724, 2130969725, 2130969955, 2130969956};

    public static int[] idSet_S4 = {2130969680, 2130969681, 2130969683};

    public static int[] idSet_W4 = {2130969627, 2130969645, 2130969659, 2130969766, 2130969767, 2130969942,
            2130969943};

    public static int[] idSet_e5 = {2130969713, 2130969716, 2130969730, 2130969766, 2130969767, 2130969770, 2130969821,
            2130969861, 2130969862, 2130969866, 2130969985};

    public static int[] idSet_q5 = {2130969737};

    public static int[] idSet_s5 = {2130969727};

    public static int[] idSet_u5 = {2130969645, 2130969766, 2130969832, 2130969852, 2130969957, 2130969991,
            2130969992};

    public static int[] idSet_C5 = {2130969750, 2130969782, 2130969863, 2130969886, 2130969887, 2130969913,
            2130969983};

    public static int[] idSet_K5 = {2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969759,
            2130969760};

    public static int[] idSet_T5 = {2130969645, 2130969957, 2130969978, 2130969979};

    public static int[] idSet_Y5 = {2130969817};

    public static int[] idSet_a6 = {2130969687, 2130969970, 2130969972, 2130969973, 2130969974, 2130969975,
            2130969976};

    /**
     * Its one value, 2130969645, is the first entry of many later arrays, such as idSet_L2,
     * idSet_H4, idSet_T5, idSet_q8 and idSet_ka, but it is at 1 in idSet_W4, 3 in idSet_V8, 6 in
     * idSet_t8 and 8 in idSet_k6 and idSet_R9.
     */
    public static int[] idSet_i6 = {2130969645};

    /**
     * 42 entries, positions 0 to 41. The opening run leaves out 2130969643, 2130969644 and
     * 2130969646, so 2130969645 is at position 8 rather than 10.
     */
    public static int[] idSet_k6 = {2130969635, 2130969636, 2130969637, 2130969638, 2130969639, 2130969640, 2130969641,
            2130969642, 2130969645, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653,
            2130969654, 2130969655, 2130969656, 2130969657, 2130969658, 2130969692, 2130969700, 2130969701, 2130969702,
            2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711,
            2130969802, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828, 2130969829};

    public static int[] idSet_b7 = {2130969677, 2130969729, 2130969734, 2130969761, 2130969762, 2130969765};

    public static int[] idSet_i7 = {2130969645, 2130969786, 2130969787};

    public static int[] idSet_m7 = {2130969645, 2130969698, 2130969781, 2130969809, 2130969810, 2130969818, 2130969882,
            2130969957};

    public static int[] idSet_u7 = {2130969964, 2130969966, 2130969967, 2130969968, 2130969990};

    /**
     * Nine entries: 2130969872 to 2130969879 at positions 0 to 7, then 2130969881 at 8 because
     * 2130969880 is left out.
     */
    public static int[] idSet_A7 = {2130969872, 2130969873, 2130969874, 2130969875, 2130969876, 2130969877, 2130969878,
            2130969879, 2130969881};

    public static int[] idSet_K7 = {2130969644, 2130969778, 2130969831, 2130969832, 2130969851, 2130969852, 2130969864,
            2130969961};

    public static int[] idSet_T7 = {2130969645, 2130969748, 2130969749, 2130969752, 2130969776, 2130969777, 2130969779,
            2130969801, 2130969802, 2130969803, 2130969804, 2130969891};

    /**
     * 13 consecutive values, so the entry at position k is 2130969897 + k; position 12 holds
     * 2130969909.
     */
    public static int[] idSet_g8 = {2130969897, 2130969898, 2130969899, 2130969900, 2130969901, 2130969902, 2130969903,
            2130969904, 2130969905, 2130969906, 2130969907, 2130969908, 2130969909};

    public static int[] idSet_j8 = {2130969623, 2130969665, 2130969768, 2130969786, 2130969788, 2130969912};

    public static int[] idSet_q8 = {2130969645, 2130969729};

    public static int[] idSet_t8 = {2130969618, 2130969619, 2130969620, 2130969624, 2130969625, 2130969626, 2130969645,
            2130969671, 2130969672, 2130969673, 2130969694, 2130969695, 2130969696, 2130969914, 2130969917, 2130969918,
            2130969919, 2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926, 2130969957};

    public static int[] idSet_P8 = {2130969645, 2130969764, 2130969847, 2130969857, 2130969890};

    public static int[] idSet_V8 = {2130969615, 2130969616, 2130969617, 2130969645, 2130969761, 2130969809, 2130969810,
            2130969934, 2130969957};

    public static int[] idSet_f9 = {2130969969};

    public static int[] idSet_g9 = {2130969645, 2130969790, 2130969791, 2130969883, 2130969884, 2130969885, 2130969935,
            2130969936, 2130969937, 2130969938, 2130969939, 2130969986, 2130969987, 2130969988};

    /**
     * Eleven entries; 2130969947 is left out, so 2130969948 is at position 4 and 2130969954 at 10.
     */
    public static int[] idSet_s9 = {2130969645, 2130969944, 2130969945, 2130969946, 2130969948, 2130969949, 2130969950,
            2130969951, 2130969952, 2130969953, 2130969954};

    public static int[] idSet_E9 = {2130969750, 2130969792, 2130969865};

    public static int[] idSet_I9 = {2130969686, 2130969751, 2130969766, 2130969767, 2130969800, 2130969870, 2130969910,
            2130969929};

    /**
     * 49 entries in ascending order, positions 0 to 48, with 2130969645 at position 8.
     */
    public static int[] idSet_R9 = {2130969621, 2130969622, 2130969628, 2130969629, 2130969631, 2130969633, 2130969634,
            2130969643, 2130969645, 2130969664, 2130969667, 2130969678, 2130969679, 2130969682, 2130969685, 2130969699,
            2130969712, 2130969728, 2130969739, 2130969740, 2130969775, 2130969799, 2130969808, 2130969816, 2130969819,
            2130969820, 2130969822, 2130969830, 2130969843, 2130969845, 2130969850, 2130969854, 2130969869, 2130969880,
            2130969892, 2130969895, 2130969896, 2130969911, 2130969920, 2130969927, 2130969933, 2130969940, 2130969947,
            2130969958, 2130969959, 2130969963, 2130969965, 2130969977, 2130969994};

    /**
     * Positions 2 to 6 hold exactly the five values of idSet_u7, so idSet_u7[k] equals idSet_S9[k
     * + 2].
     */
    public static int[] idSet_S9 = {2130969645, 2130969962, 2130969964, 2130969966, 2130969967, 2130969968,
            2130969990};

    public static int[] idSet_aa = {2130969645, 2130969783, 2130969784, 2130969785, 2130969889, 2130969993};

    public static int[] idSet_ha = {2130969684, 2130969714};

    /**
     * Eight entries; 2130969645 is at position 0 and 2130969766 at 6.
     */
    public static int[] idSet_ka = {2130969645, 2130969659, 2130969735, 2130969736, 2130969738, 2130969763, 2130969766,
            2130969957};

}
