/*
 * Ranks a list of answers by the truncated percent answered correctly and maps each rank to its
 * display string resource.
 */
package link.mikan.mikanandroid.ui.exam

import resources.ResultLevelStrings

import app.util.Logger

val TestResultRank.levelStringRes: Int
    get() = when (this) {
        TestResultRank.NORMAL -> ResultLevelStrings.result_level_normal
        TestResultRank.WELL -> ResultLevelStrings.result_level_well
        TestResultRank.PERFECT -> ResultLevelStrings.result_level_perfect
    }

fun <T> List<T>.resolveResultLevel(isCorrect: (T) -> Boolean): TestResultRank {
    val correctCount = count(isCorrect)
    // Truncation means 199 of 200 gives 99 (WELL), not PERFECT; an empty list yields NaN, which
    // converts to 0 and gives NORMAL.
    val percent = (100 * (correctCount.toDouble() / size)).toInt()

    return when (percent) {
        in 0..49 -> TestResultRank.NORMAL
        in 50..99 -> TestResultRank.WELL
        100 -> TestResultRank.PERFECT
        else -> TestResultRank.NORMAL.also {
            Logger.log("illegal test count result=$percent")
        }
    }
}
