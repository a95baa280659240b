/*
 * Holds a chapter's generated recommended words with a book name. Unlike
 * GetBrimeTecRecommendedWordsFromChapterEntity, its Word has no isStocked flag.
 */
package app.study

import app.model.PartOfSpeech

data class GetBrimeTecRecommendedGeneratedWordsFromChapterEntity(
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
    )
}
