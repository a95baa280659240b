/*
 * Holds a chapter's recommended words with a book name. Each Word carries both translations, quiz
 * choices, an optional audio URL and a stocked flag.
 */
package app.study

import app.model.PartOfSpeech

data class GetBrimeTecRecommendedWordsFromChapterEntity(
    val bookName: String,
    val recommendedWords: List<Word>,
) {
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val audioUrl: String?,
        val partOfSpeech: PartOfSpeech,
        val englishChoices: List<String>,
        val japaneseChoices: List<String>,
        val isStocked: Boolean,
    )
}
