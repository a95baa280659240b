/*
 * Holds the words offered in a four-choice learning session, each with Japanese and English choice
 * lists, an optional audio URL and a stocked flag; being data classes, both get value equality,
 * hashing and copy.
 */
package app.study2

import app.model.PartOfSpeech

data class FourChoiceLearnWords(
    val learnWords: List<LearnWord>,
) {
    /**
     * The printed name differs from the class name, so logs show GetFourChoiceLearnWordsEntity.
     */
    override fun toString(): String {
        return "GetFourChoiceLearnWordsEntity(learnWords=$learnWords)"
    }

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
        /**
         * Replaces the data-class default only to print the shorter name Word.
         */
        override fun toString(): String {
            return "Word(id=$id, english=$english, japanese=$japanese, partOfSpeech=$partOfSpeech" +
                ", japaneseChoices=$japaneseChoices, englishChoices=$englishChoices, audioUrl=$audioUrl" +
                ", isStocked=$isStocked)"
        }
    }
}
