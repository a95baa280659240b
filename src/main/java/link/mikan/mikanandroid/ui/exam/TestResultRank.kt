/*
 * Exam rank, which resolveResultLevel chooses from the percent correct.
 */
package link.mikan.mikanandroid.ui.exam

enum class TestResultRank {
    /** 0 <= n < 50 **/
    NORMAL,

    /** 50 <= n < 100 */
    WELL,

    /** n == 100 */
    PERFECT
}
