/*
 * Holds the words to learn, each with English and Japanese text, part of speech, answer choices in
 * both languages, an optional audio URL and a stocked flag.
 */
package app.rankup.model

import app.study.input.PartOfSpeech

data class LearnWordList(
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
    ) {
        override fun toString(): String =
            "Word(id=$id, english=$english, japanese=$japanese, partOfSpeech=$partOfSpeech, japaneseChoices=$japaneseChoices, englishChoices=$englishChoices, audioUrl=$audioUrl, isStocked=$isStocked)"
    }

    /**
     * Prints under the name GetRankUpWordsEntity rather than the class name.
     */
    override fun toString(): String = "GetRankUpWordsEntity(learnWords=$learnWords)"
}
