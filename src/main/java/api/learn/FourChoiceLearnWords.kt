package api.learn

import app.model.PartOfSpeech

/** Learn words of a chapter as the API gives them; the repository turns them into app.study2.FourChoiceLearnWords. */
data class FourChoiceLearnWords(
    val learnWords: List<LearnWord>,
) {
    data class LearnWord(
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
