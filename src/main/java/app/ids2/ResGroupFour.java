/*
 * Holds fifty public static int fields whose values rise strictly in declaration order, from
 * 2132083083 at ida to 2132083188 at idX, with gaps between many neighbours. The fields are not
 * final, so they are not compile-time constants: a switch case label cannot name them, and an
 * assignment anywhere changes what every later reader sees. No two values repeat, so an int
 * compared by equality matches at most one field.
 */
package app.ids2;

public final class ResGroupFour {
    public static int ida = 2132083083;
    public static int idb = 2132083085;
    public static int idc = 2132083088;
    public static int idd = 2132083089;
    public static int ide = 2132083092;
    public static int idf = 2132083094;
    public static int idg = 2132083096;
    public static int idh = 2132083097;
    public static int idi = 2132083099;
    public static int idj = 2132083104;
    public static int idk = 2132083105;
    public static int idl = 2132083106;
    public static int idm = 2132083108;
    public static int idn = 2132083110;
    public static int ido = 2132083111;
    public static int idp = 2132083113;
    public static int idq = 2132083114;
    public static int idr = 2132083119;
    public static int ids = 2132083123;
    public static int idt = 2132083124;
    public static int idu = 2132083126;
    public static int idv = 2132083128;
    public static int idw = 2132083129;
    public static int idx = 2132083131;
    public static int idy = 2132083132;
    public static int idz = 2132083135;
    public static int idA = 2132083137;
    public static int idB = 2132083139;
    public static int idC = 2132083140;
    public static int idD = 2132083142;
    public static int idE = 2132083144;
    public static int idF = 2132083146;
    public static int idG = 2132083148;
    public static int idH = 2132083150;
    public static int idI = 2132083151;
    public static int idJ = 2132083152;
    public static int idK = 2132083154;
    /**
     * idL is 2132083162, eight above idK's 2132083154, the widest step in this class; 2132083155
     * through 2132083161 are held by no field here.
     */
    public static int idL = 2132083162;
    public static int idM = 2132083164;
    public static int idN = 2132083166;
    public static int idO = 2132083167;
    public static int idP = 2132083169;
    public static int idQ = 2132083171;
    public static int idR = 2132083173;
    public static int idS = 2132083180;
    public static int idT = 2132083181;
    public static int idU = 2132083183;
    public static int idV = 2132083185;
    public static int idW = 2132083187;
    public static int idX = 2132083188;
}
