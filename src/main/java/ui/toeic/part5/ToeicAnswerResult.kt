/*
 * Maps each answer outcome to an icon resource and a string code, and falls back to NONE, the only
 * unanswered value, when a code matches no entry.
 */
package ui.toeic.part5

import link.prirovex.mikanandroid.DrawableIds

enum class ToeicAnswerResult(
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
        imageResId = -1,
        answerResult = "none"
    );

    val isAnswered: Boolean
        get() = this != NONE

    companion object {
        fun fromAnswerResult(answerResult: String): ToeicAnswerResult {
            // Matching is exact and case-sensitive, so "Correct" or any unknown code yields NONE
            // rather than throwing.
            return entries.find { it.answerResult == answerResult } ?: NONE
        }
    }
}
