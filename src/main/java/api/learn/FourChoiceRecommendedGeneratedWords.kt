package api.learn

import app.model.PartOfSpeech

/** Generated words recommended from a book; the quiz maps it to FourChoiceLearnWords (never stocked, choices filled). */
data class FourChoiceRecommendedGeneratedWords(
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
    )
}
