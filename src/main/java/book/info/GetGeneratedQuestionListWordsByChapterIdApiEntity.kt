/*
 * Holds the words for a generated-question chapter, as built by toGeneratedQuestionWordList.
 */
package book.info

import app.study.input.PartOfSpeech
import app.study.input.Proficiency

data class GetGeneratedQuestionListWordsByChapterIdApiEntity(
    val words: List<BookDetailWord>,
) {
    /**
     * proficiency is null when the query gave no proficiency for the word.
     */
    data class BookDetailWord(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: Proficiency?,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>,
    )
}
