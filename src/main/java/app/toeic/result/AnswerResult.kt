/*
 * Maps each answer outcome to an icon resource and a string key, with lookup from that key.
 */
package app.toeic.result

import link.prirovex.mikanandroid.DrawableIds

enum class AnswerResult(val imageResId: Int, val answerResult: String) {
    CORRECT(DrawableIds.correctIcon, "correct"),
    FAILED(DrawableIds.incorrectIcon, "incorrect"),
    SKIP(DrawableIds.skipIcon, "skip"),
    NONE(-1, "none");

    companion object {
        /**
         * Strings that match no entry, including ones that differ only in case, fall back to NONE.
         */
        fun fromAnswerResult(answerResult: String): AnswerResult {
            return values().find { it.answerResult == answerResult } ?: NONE
        }
    }

    fun isAnswered() = this != NONE
}
