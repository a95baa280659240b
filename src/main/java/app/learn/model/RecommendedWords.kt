/*
 * Models a book name with its recommended words. Each word holds English and Japanese forms,
 * optional audio, a part of speech, and English and Japanese choice lists. The class matches
 * LearnGeneratedWords field for field but is a separate type, so instances of the two never
 * compare equal, even when built from the same data.
 */
package app.learn.model

import app.model.PartOfSpeech

class RecommendedWords(
    val bookName: String,
    val recommendedWords: List<RecommendedWord>
) {
    class RecommendedWord(
        val id: String,
        val english: String,
        val japanese: String,
        val audioUrl: String?,
        val partOfSpeech: PartOfSpeech,
        val englishChoices: List<String>,
        val japaneseChoices: List<String>
    ) {
        override fun toString(): String {
            return "Word(id=$id, english=$english, japanese=$japanese, audioUrl=$audioUrl, partOfSpeech=$partOfSpeech, englishChoices=$englishChoices, japaneseChoices=$japaneseChoices)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RecommendedWord) return false

            if (id != other.id) return false
            if (english != other.english) return false
            if (japanese != other.japanese) return false
            if (audioUrl != other.audioUrl) return false
            if (partOfSpeech != other.partOfSpeech) return false
            if (englishChoices != other.englishChoices) return false
            if (japaneseChoices != other.japaneseChoices) return false

            return true
        }

        /**
         * If each of the seven field hashes were 1, the running value would be 1, 32, 993, 30784,
         * 954305, 29583456, then 917087137, and a null audioUrl counts as 0.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + english.hashCode()
            result = 31 * result + japanese.hashCode()
            result = 31 * result + (audioUrl?.hashCode() ?: 0)
            result = 31 * result + partOfSpeech.hashCode()
            result = 31 * result + englishChoices.hashCode()
            result = 31 * result + japaneseChoices.hashCode()
            return result
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecommendedWords) return false

        if (bookName != other.bookName) return false
        // List equality requires the same words in the same order, with each pair compared through
        // RecommendedWord.equals.
        if (recommendedWords != other.recommendedWords) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bookName.hashCode()
        result = 31 * result + recommendedWords.hashCode()
        return result
    }

    /**
     * This prints as GetBrimeTecRecommendGeneratedWordsApiEntity rather than the class name, while
     * the nested words print as Word(...).
     */
    override fun toString(): String {
        return "GetBrimeTecRecommendGeneratedWordsApiEntity(bookName=$bookName, recommendedWords=$recommendedWords)"
    }


}
