/*
 * Pairs each grade with a lowercase key and a Japanese display label. The grades run from
 * elementary first year through high school third year, plus an other entry.
 */
package link.prirovex.mikanandroid.ui.login.common

enum class SchoolGrade(val original: String, val text: String) {
    FIRST("first", "小学1年生"),
    SECOND("second", "小学2年生"),
    THIRD("third", "小学3年生"),
    FOURTH("fourth", "小学4年生"),
    FIFTH("fifth", "小学5年生"),
    SIXTH("sixth", "小学6年生"),
    SEVENTH("seventh", "中学1年生"),
    EIGHTH("eighth", "中学2年生"),
    NINTH("ninth", "中学3年生"),
    TENTH("tenth", "高校1年生"),
    ELEVENTH("eleventh", "高校2年生"),
    TWELFTH("twelfth", "高校3年生"),
    OTHER("other", "その他"),
    ;

    companion object {
        /**
         * Looks up a key from a display label by exact match. For example, "小学3年生" gives "third",
         * and any unlisted label gives null.
         */
        fun findOriginal(gradeText: String) = values().find { it.text == gradeText }?.original
    }
}
