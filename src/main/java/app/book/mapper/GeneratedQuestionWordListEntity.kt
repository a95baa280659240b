/*
 * Holds a list of generated question words as data classes: an outer wrapper around an ordered
 * list, where each word carries its English and Japanese text, part of speech, optional audio and
 * proficiency, and two lists of answer choices.
 */
package app.book.mapper

import app.study.input.PartOfSpeech
import app.study.input.Proficiency

data class GeneratedQuestionWordListEntity(
    val words: List<GeneratedQuestionWord>
) {
    /**
     * audioUrl and proficiency may be null, while the choice lists are non-null and hold no null
     * entries, though they may be empty.
     */
    data class GeneratedQuestionWord(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: Proficiency?,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>
    ) {
        /**
         * Replaces the generated toString to print every property under the BookDetailWord label;
         * equality and hashCode still come from the data class.
         */
        override fun toString(): String {
            return "BookDetailWord(" +
                    "id=$id, " +
                    "english=$english, " +
                    "japanese=$japanese, " +
                    "partOfSpeech=$partOfSpeech, " +
                    "audioUrl=$audioUrl, " +
                    "proficiency=$proficiency, " +
                    "japaneseChoices=$japaneseChoices, " +
                    "englishChoices=$englishChoices" +
                    ")"
        }
    }

    override fun toString(): String {
        return "GetGeneratedQuestionListWordsByChapterIdEntity(words=$words)"
    }
}
