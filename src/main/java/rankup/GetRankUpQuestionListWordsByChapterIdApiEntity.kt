/*
 * Chapter word list whose proficiency is null when the query returned none.
 */
package rankup

import app.study.input.Proficiency

data class GetRankUpQuestionListWordsByChapterIdApiEntity(
    val words: List<BookDetailWord>,
) {
    data class BookDetailWord(
        val id: String,
        val proficiency: Proficiency?,
    )
}
