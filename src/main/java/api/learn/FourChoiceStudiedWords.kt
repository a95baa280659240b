package api.learn

import app.graphql.GetFourChoicesGeneratedStudiedWordsQuery
import app.study.input.PartOfSpeech

/** Generated words looked up by id, as the API gives them; the repository orders them by the ids asked for. */
data class FourChoiceStudiedWords(
    val studiedWords: List<StudiedWord>,
) {
    data class StudiedWord(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: GetFourChoicesGeneratedStudiedWordsQuery.Proficiency?,
    )
}
