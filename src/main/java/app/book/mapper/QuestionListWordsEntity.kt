/*
 * Holds a list of question words, each with its English and Japanese text, part of speech,
 * optional audio and proficiency, two lists of answer choices and a stocked flag.
 */
package app.book.mapper

import app.study.input.PartOfSpeech
import app.study.input.Proficiency

data class QuestionListWordsEntity(
    val words: List<QuestionWord>
) {
    data class QuestionWord(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: Proficiency?,
        val japaneseChoices: List<String>,
        val englishChoices: List<String>,
        val isStocked: Boolean
    ) {
        /**
         * Prints every property under the BookDetailWord label, with isStocked last; equality and
         * hashCode still come from the data class.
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
                    "englishChoices=$englishChoices, " +
                    "isStocked=$isStocked" +
                    ")"
        }
    }

    /**
     * Prints the whole word list through each word's own toString.
     */
    override fun toString(): String {
        return "GetQuestionListWordsByChapterIdEntity(words=$words)"
    }
}
