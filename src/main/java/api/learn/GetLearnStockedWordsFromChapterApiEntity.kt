/*
 * Holds stocked chapter words with their choices, proficiency and stock flag, in the shape
 * fromChapterResponse builds.
 */
package api.learn

import app.model.PartOfSpeech
import app.study.input.Proficiency

data class GetLearnStockedWordsFromChapterApiEntity(
    val learnWords: List<Word>
) {
    /**
     * Its fields match GetLearnStockedWordsFromBookApiEntity.Word, but the two are separate types
     * and cannot be used in place of each other.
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
