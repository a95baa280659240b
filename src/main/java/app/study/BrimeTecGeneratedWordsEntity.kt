/*
 * Holds a generated word list under a book name, where each Word has both texts, optional audio, a
 * part of speech and choices in each language.
 */
package app.study

data class BrimeTecGeneratedWordsEntity(
    val bookName: kotlin.String,
    val learnWords: kotlin.collections.List<Word>,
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
