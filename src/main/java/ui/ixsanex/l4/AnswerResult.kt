/*
 * Pairs each answer outcome with an icon resource and a string code, where NONE means no answer
 * has been given yet.
 */
package ui.ixsanex.l4

import link.prirovex.mikanandroid.DrawableIds

enum class AnswerResult(
    val imageResId: Int,
    val answerResult: String,
) {
    CORRECT(
        DrawableIds.correctIcon,
        "correct"
    ),
    FAILED(
        DrawableIds.incorrectIcon,
        "incorrect"
    ),
    SKIP(
        DrawableIds.skipIcon,
        "skip"
    ),
    NONE(
        -1,
        "none"
    );

    fun isAnswered(): Boolean {
        return this != NONE
    }

    companion object {
        fun fromAnswerResult(answerResult: String): AnswerResult {
            // Any code that matches no entry falls back to NONE, so isAnswered returns false for
            // it.
            return entries.firstOrNull { it.answerResult == answerResult } ?: NONE
        }
    }
}
