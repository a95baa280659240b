package api.learn

import app.model.PartOfSpeech

/** Words recommended from a book (StockedRecommendedWordsMapper builds it; the quiz maps it to FourChoiceLearnWords). */
data class FourChoiceRecommendedWords(
    val learnWords: List<FourChoiceRecommendedWord>,
) {
    data class FourChoiceRecommendedWord(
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
