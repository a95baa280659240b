/*
 * Pairs each answer outcome with an icon resource and a string code, and parses codes back into
 * outcomes.
 */
package exam.phrase

import link.prirovex.mikanandroid.DrawableIds

enum class AnswerResult(val imageResId: Int, val answerResult: String) {
    CORRECT(DrawableIds.correctIcon, "correct"),
    FAILED(DrawableIds.incorrectIcon, "incorrect"),
    SKIP(DrawableIds.skipIcon, "skip"),
    NONE(-1, "none"),
    ;

    companion object {
        /**
         * Any code that matches no entry yields NONE rather than null.
         */
        fun fromAnswerResult(answerResult: String): AnswerResult =
            AnswerResult.entries.find { answerResult == it.answerResult } ?: NONE
    }

    val isAnswered: Boolean get() = this != NONE
}
