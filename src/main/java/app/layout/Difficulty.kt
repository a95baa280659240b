/*
 * Defines game difficulty levels as singletons, each mapping to a storage key, label and drawable
 * ids, a score multiplier and an optional score limit. The companion's values list orders the four
 * selectable levels for index and fromIndex. Unknown sits outside that list. percentOf,
 * exceedsLimit and reachesTarget scale a base score by the level's percentage using integer
 * arithmetic.
 */
package app.layout

import link.prirovex.mikanandroid.DrawableIds
import link.prirovex.mikanandroid.ResourceIds

sealed class Difficulty {
    data object Easy : Difficulty()

    data object Normal : Difficulty()

    data object Hard : Difficulty()

    data object SuperHard : Difficulty()

    data object Unknown : Difficulty()

    val key: String
        get() = when (this) {
            Easy -> "easy"
            Normal -> "normal"
            Hard -> "hard"
            SuperHard -> "super_hard"
            Unknown -> ""
        }

    val labelRes: Int
        get() = when (this) {
            is Easy -> ResourceIds.difficultyLabelEasy
            is Normal -> ResourceIds.difficultyLabelNormal
            is Hard -> ResourceIds.difficultyLabelHard
            is SuperHard -> ResourceIds.difficultyLabelSuperHard
            is Unknown -> ResourceIds.difficultyLabelUnknown
        }

    val nameRes: Int
        get() = when (this) {
            Easy -> DrawableIds.difficultyEasy
            Normal -> DrawableIds.difficultyNormal
            Hard -> DrawableIds.difficultyHard
            SuperHard -> DrawableIds.difficultySuperHard
            Unknown -> DrawableIds.difficultyEasy
        }

    /**
     * Unknown is absent from values, so indexOf returns -1, which is coerced to 0, the same index
     * as Easy.
     */
    val index: Int
        get() = values.indexOf(this).coerceAtLeast(0)

    /**
     * Truncates the scaled multiplier to a whole percentage, so 0.80f gives 80.
     */
    val percent: Int
        get() = (multiplier * 100).toInt()

    val multiplier: Float
        get() = when (this) {
            Easy -> 0.80f
            Normal -> 0.90f
            Hard -> 1.00f
            SuperHard -> 1.00f
            Unknown -> 0.80f
        }

    val name: String
        get() = when (this) {
            Easy -> "EASY"
            Normal -> "NORMAL"
            Hard -> "HARD"
            SuperHard -> "SUPER_HARD"
            Unknown -> "UNKNOWN"
        }

    val baseLimit: Int?
        get() = when (this) {
            SuperHard -> 2
            Easy, Normal, Hard, Unknown -> null
        }

    /**
     * Only SuperHard has a limit, 2 * 1000 = 2000; every other level gives null.
     */
    val scoreLimit: Int?
        get() = baseLimit?.times(1000)

    /**
     * Floored at 0, so at percent 100 (Hard, SuperHard) the result is 0.
     */
    private fun reduceByPercent(base: Int): Int = maxOf(0, base - percentOf(base))

    /**
     * For Easy and base 250, percentOf gives 200 and the reduced base is 50, so any score above 50
     * exceeds the limit.
     */
    fun exceedsLimit(
        score: Int,
        base: Int,
    ): Boolean = score > reduceByPercent(base)

    fun reachesTarget(
        score: Int,
        base: Int,
    ): Boolean = score >= percentOf(base)

    val isSuperHard: Boolean
        get() = this == SuperHard

    /**
     * Integer division truncates: Normal with base 15 gives 15 * 90 / 100 = 13.
     */
    fun percentOf(base: Int): Int = base * percent / 100

    companion object {
        private val default: Hard = Hard

        val values: List<Difficulty> by lazy {
            listOf(
                Easy,
                Normal,
                Hard,
                SuperHard,
            )
        }

        fun default(): Hard = default

        /**
         * Indices outside 0..3 return Unknown rather than throwing.
         */
        fun fromIndex(index: Int): Difficulty = values.getOrNull(index) ?: Unknown

        /**
         * Compares against name, the upper-case form such as SUPER_HARD, and falls back to Hard
         * when nothing matches, including "UNKNOWN".
         */
        fun fromKey(key: String): Difficulty = values.firstOrNull { it.name == key } ?: default
    }
}
