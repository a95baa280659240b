/*
 * Pairs each answer outcome with an icon drawable and a string key, and uses NONE for unanswered
 * or unknown outcomes.
 */
package ui.ixsanex.l6

import androidx.annotation.DrawableRes
import link.prirovex.mikanandroid.DrawableIds

enum class AnswerResult(
    @DrawableRes val imageResId: Int,
    val answerResult: String
) {
    CORRECT(DrawableIds.correctIcon, "correct"),
    FAILED(DrawableIds.incorrectIcon, "incorrect"),
    SKIP(DrawableIds.skipIcon, "skip"),
    NONE(-1, "none")
    ;

    companion object {
        /**
         * Compares against entries one by one with case-sensitive equality, so "Correct" or any
         * unknown string falls back to NONE.
         */
        fun fromAnswerResult(answerResult: String): AnswerResult {
            for (item in entries) {
                if (item.answerResult == answerResult) {
                    return item
                }
            }
            return NONE
        }
    }

    val isAnswered: Boolean
        get() = this != NONE
}
