package ui.ixsanex.l3

import link.prirovex.mikanandroid.DrawableIds

/**
 * Enum representing the result of answering a question.
 *
 * @param imageResId        drawable id of item image
 * @param answerResult      answer result
 */
enum class AnswerResult(
    val imageResId: Int,
    val answerResult: String
) {

    CORRECT(
        imageResId = DrawableIds.correctIcon,
        answerResult = "correct"
    ),
    FAILED(
        imageResId = DrawableIds.incorrectIcon,
        answerResult = "incorrect"
    ),
    SKIP(
        imageResId = DrawableIds.skipIcon,
        answerResult = "skip"
    ),
    /**
     * NONE carries -1 as imageResId, so callers must check isAnswered or the id before loading a
     * drawable.
     */
    NONE(
        imageResId = -1,
        answerResult = "none"
    ),
    ;

    companion object {
        fun fromAnswerResult(answerResult: String): AnswerResult {
            // An unknown or empty string maps to NONE instead of throwing, so stored values with
            // no matching answerResult read back as unanswered.
            return values().find { it.answerResult == answerResult } ?: NONE
        }
    }

    //回答済みかどうか
    val isAnswered: Boolean
        get() = this != NONE
}
