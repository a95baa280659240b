/*
 * Holds a question result's words, each kept as an id with a proficiency that may be null.
 */
package app.questionresult

import app.study.input.Proficiency

data class GetQuestionResultQuestionListWordsEntity(
    val words: List<BookDetailWord>
) {
    data class BookDetailWord(
        val id: String,
        val proficiency: Proficiency?
    )
}
