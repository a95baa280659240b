/*
 * Lists the possible outcomes of a question, each paired with an icon resource and a string key
 * used to look it up. NONE marks an unanswered question and has no icon.
 */
package app.toeic.part2

import link.prirovex.mikanandroid.DrawableIds

enum class AnswerResult(
    val imageResId: Int,
    val answerResult: String
) {
    CORRECT(
        imageResId = DrawableIds.iconCorrect,
        answerResult = "correct"
    ),
    FAILED(
        imageResId = DrawableIds.iconIncorrect,
        answerResult = "incorrect"
    ),
    SKIP(
        imageResId = DrawableIds.iconSkip,
        answerResult = "skip"
    ),
    NONE(
        imageResId = -1, answerResult = "none"
    );
    /**
     * SKIP counts as answered; only NONE does not.
     */
    val isAnswered: Boolean
        get() = this != NONE

    companion object {
        // Unknown values fall back to NONE
        fun findByAnswerResult(answerResult: String): AnswerResult {
            return entries.find { it.answerResult == answerResult } ?: NONE
        }
    }
}
