/*
 * Same fields as the generated-words chapter result, plus an isStocked flag on each word; all
 * fields are read-only vals.
 */
package api.learn

import app.model.PartOfSpeech

data class FourChoicesRecommendedWordsFromChapterApiEntity (
    val learnWords: List<Word>,
) {

    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>,
        val audioUrl: String?,
        val isStocked: Boolean,
    )
}
