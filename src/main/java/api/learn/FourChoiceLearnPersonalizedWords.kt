package api.learn

import app.model.PartOfSpeech

/** Words of a personalized lesson; the quiz maps it to FourChoiceLearnWords (never stocked, choices filled). */
data class FourChoiceLearnPersonalizedWords(
    val words: List<Word>,
) {
    data class Word(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>,
        val audioUrl: String?,
    )
}
