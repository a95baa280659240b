/*
 * Pairs each R1 result with an icon id and a result string. fromAnswerResult looks up the type by
 * that string and returns NONE for any unknown string. isAnswered is true for every type except
 * NONE.
 */
package ui.ixsanex.r1

import link.prirovex.mikanandroid.DrawableIds

enum class R1TestResultType(val imageResId: Int, val answerResult: String) {
    CORRECT(imageResId = DrawableIds.correctIcon, answerResult = "correct"),
    FAILED(imageResId = DrawableIds.incorrectIcon, answerResult = "incorrect"),
    SKIP(imageResId = DrawableIds.skipIcon, answerResult = "skip"),
    NONE(imageResId = -1, answerResult = "none")
    ;

    fun isAnswered(): Boolean {
        return this != NONE
    }

    companion object {
        fun fromAnswerResult(answerResult: String): R1TestResultType {
            return values().find { it.answerResult == answerResult } ?: NONE
        }
    }
}
