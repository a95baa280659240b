/*
 * Maps each answer outcome to an icon resource and a string key, and parses a key back to its
 * outcome.
 */
package toeic.part1.ui

import link.mikan.mikanandroid.DrawableIds

enum class AnswerResult(val imageResId: Int, val answerResult: String) {
    CORRECT(DrawableIds.ic_result_correct, "correct"),
    FAILED(DrawableIds.ic_result_incorrect, "incorrect"),
    SKIP(DrawableIds.ic_result_skip, "skip"),
    /**
     * NONE has no icon (-1) and is the fallback for any unmatched key, so isAnswered is false only
     * for it.
     */
    NONE(-1, "none");

    fun isAnswered(): Boolean {
        return this != NONE
    }

    companion object {
        fun fromAnswerResult(answerResult: String): AnswerResult {
            return AnswerResult.entries.find { it.answerResult == answerResult } ?: NONE
        }
    }
}
