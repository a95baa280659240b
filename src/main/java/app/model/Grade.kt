/*
 * Grades run from S+ down to F, each carrying a display label and a color value, and each plus
 * grade shares its color with the plain grade after it.
 */
package app.model

// 成績評価（label + カラーコード）
enum class Grade(val label: String, val colorHex: Long) {
    S_PLUS("S+", 0xFFF55A47L),
    S("S", 0xFFF55A47L),
    A_PLUS("A+", 0xFFFF9686L),
    A("A", 0xFFFF9686L),
    B_PLUS("B+", 0xFFF37395L),
    B("B", 0xFFF37395L),
    C_PLUS("C+", 0xFFC484E5L),
    C("C", 0xFFC484E5L),
    D_PLUS("D+", 0xFF669EFFL),
    D("D", 0xFF669EFFL),
    E_PLUS("E+", 0xFF05C7BEL),
    E("E", 0xFF05C7BEL),
    F_PLUS("F+", 0xFF46BF57L),
    F("F", 0xFF46BF57L),
    /**
     * UNKNOWN__ is the only grade whose color value is zero.
     */
    UNKNOWN__("Unknown", 0x00000000L); // 未知の値

    companion object {
    }
}
