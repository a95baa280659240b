/*
 * Pairs each answer outcome with an icon id and a string code, which fromAnswerResult maps back to
 * the outcome.
 */
package ui.ixsanex.r6

import link.prirovex.mikanandroid.DrawableIds

enum class TestResultType(
    val imageResId: Int,
    val answerResult: String,
) {
    CORRECT(DrawableIds.correctIcon, "correct"),
    FAILED(DrawableIds.incorrectIcon, "incorrect"),
    SKIP(DrawableIds.skipIcon, "skip"),
    /**
     * NONE holds -1 rather than a DrawableIds entry, and it is the only value that counts as
     * unanswered.
     */
    NONE(-1, "none");

    val isAnswered: Boolean
        get() = this != NONE

    companion object {
        // 一致する answerResult がなければ NONE を返す
        fun fromAnswerResult(answerResult: String): TestResultType =
                values().find { it.answerResult == answerResult } ?: NONE
    }
}
