/*
 * Holds stocked book words with their choices, proficiency and stock flag, in the shape
 * fromBookResponse builds.
 */
package api.learn

import app.study.input.Proficiency
import app.model.PartOfSpeech

data class GetLearnStockedWordsFromBookApiEntity(
    val learnWords: List<Word>
) {
    /**
     * Has the same fields as the by-date Word, plus a non-null proficiency.
     */
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>,
        val audioUrl: String?,
        val proficiency: Proficiency,
        val isStocked: Boolean
    )
}
