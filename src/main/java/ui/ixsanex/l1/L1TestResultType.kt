/*
 * Pairs each answer outcome with an icon resource and string code; NONE, with icon -1, marks an
 * unanswered question.
 */
package ui.ixsanex.l1

import link.prirovex.mikanandroid.DrawableIds

/**
 * テストの結果を表す定数
 */
enum class L1TestResultType(
    val imageResId: Int,
    val answerResult: String
) {
    CORRECT(DrawableIds.correctIcon, "correct"),
    FAILED(DrawableIds.incorrectIcon, "incorrect"),
    SKIP(DrawableIds.skipIcon, "skip"),
    NONE(-1, "none");

    fun isAnswered() = this != NONE

    companion object {

        fun fromAnswerResult(answerResult: String): L1TestResultType {
            // Exact-match scan; any unknown string falls back to NONE instead of throwing.
            L1TestResultType.values().forEach {
                if (answerResult == it.answerResult) {
                    return it
                }
            }
            return NONE
        }
    }
}
