package app.study

/**
 * Same shape as BrimeTecGeneratedWordsEntity, but built from RecommendedWords so the two sources
 * stay separate types.
 */
data class BrimeTecRecommendGeneratedWordsEntity(
    val bookName: kotlin.String,
    val recommendedWords: kotlin.collections.List<Word>,
) {
    data class Word(
        val id: kotlin.String,
        val english: kotlin.String,
        val japanese: kotlin.String,
        val audioUrl: kotlin.String?,
        val partOfSpeech: app.model.PartOfSpeech,
        val englishChoices: kotlin.collections.List<kotlin.String>,
        val japaneseChoices: kotlin.collections.List<kotlin.String>,
    )
}
