/*
 * Holds the words for a chapter's question list, shaped like the generated-question entity plus a
 * stocked flag, and built by toQuestionWordList.
 */
package book.info

import app.study.input.PartOfSpeech
import app.study.input.Proficiency

data class GetQuestionListWordsByChapterIdApiEntity(
    val words: List<BookDetailWord>,
) {
    data class BookDetailWord(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: Proficiency?,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>,
        val isStocked: Boolean,
    )
}
