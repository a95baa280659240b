/*
 * Ties each answer-result label to a drawable id and resolves a label string back to its entry.
 */
package app.ixsanex.r4

import link.prirovex.mikanandroid.DrawableIds

enum class R4TestResultType(val imageResId: Int, val answerResult: String) {
    CORRECT(DrawableIds.correctIcon, "correct"),
    FAILED(DrawableIds.incorrectIcon, "incorrect"),
    SKIP(DrawableIds.skipIcon, "skip"),
    NONE(-1, "none"),
    ;

    val isAnswered: Boolean
        get() = this != NONE

    companion object {
        /**
         * Unknown labels such as "no_answer" fall back to NONE, so isAnswered is false for them.
         */
        fun findByAnswerResult(answerResult: String): R4TestResultType =
            R4TestResultType.entries.firstOrNull { it.answerResult == answerResult } ?: NONE
    }
}
