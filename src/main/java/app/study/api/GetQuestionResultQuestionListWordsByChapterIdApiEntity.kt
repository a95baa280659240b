/*
 * Chapter words as an id plus a proficiency, null when the response lacks one.
 */
package app.study.api

import app.study.input.Proficiency

data class GetQuestionResultQuestionListWordsByChapterIdApiEntity(
    val words: List<BookDetailWord>,
) {
    data class BookDetailWord(
        val id: String,
        val proficiency: Proficiency?,
    )
}
