/*
 * Holds the ids of a question list's words, each with an optional proficiency; toString prints the
 * list as GetRankUpQuestionListWordsEntity.
 */
package app.rankup.model

import app.study.input.Proficiency

data class QuestionWordList(
    val words: List<BookDetailWord>,
) {
    data class BookDetailWord(
        val id: String,
        val proficiency: Proficiency?,
    ) {
        override fun toString(): String =
            "BookDetailWord(" +
                "id=$id, " +
                "proficiency=$proficiency" +
                ")"
    }

    override fun toString(): String =
        "GetRankUpQuestionListWordsEntity(" +
            "words=$words" +
            ")"
}
