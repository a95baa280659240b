/*
 * Holds words fetched by id with their choices, proficiency and stock flag, in the shape
 * fromWordIdsResponse builds.
 */
package api.learn

import app.model.PartOfSpeech
import app.study.input.Proficiency

data class GetLearnWordsByWordIdsApiEntity(
    val learnWords: List<Word>
) {
    /**
     * Has the same fields as the stocked-word entities, but here isStocked is copied from the
     * response.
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
