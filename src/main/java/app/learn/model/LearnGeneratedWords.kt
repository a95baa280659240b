/*
 * Models a book name with its list of learn words. Each word carries English and Japanese forms,
 * optional audio, a part of speech, and English and Japanese choice lists. Both classes are plain
 * holders with public read-only fields. Their hand-written equality, hash and text forms cover
 * every field, so two instances built from the same data compare equal.
 */
package app.learn.model

import app.model.PartOfSpeech

class LearnGeneratedWords(
    val bookName: String,
    val learnWords: List<LearnWord>
) {
    class LearnWord(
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
            if (other !is LearnWord) return false

            if (id != other.id) return false
            if (english != other.english) return false
            if (japanese != other.japanese) return false
            if (audioUrl != other.audioUrl) return false
            if (partOfSpeech != other.partOfSpeech) return false
            // Choice lists compare by content and order, so the same choices in a different order
            // make two words unequal.
            if (englishChoices != other.englishChoices) return false
            if (japaneseChoices != other.japaneseChoices) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + english.hashCode()
            result = 31 * result + japanese.hashCode()
            // A null audioUrl adds 0, which keeps the hash consistent with the null-aware equality
            // check above.
            result = 31 * result + (audioUrl?.hashCode() ?: 0)
            result = 31 * result + partOfSpeech.hashCode()
            result = 31 * result + englishChoices.hashCode()
            result = 31 * result + japaneseChoices.hashCode()
            return result
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LearnGeneratedWords) return false

        if (bookName != other.bookName) return false
        if (learnWords != other.learnWords) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bookName.hashCode()
        result = 31 * result + learnWords.hashCode()
        return result
    }

    /**
     * The printed label is GetBrimeTecGeneratedWordsApiEntity rather than this class name, so log
     * searches must use that label.
     */
    override fun toString(): String {
        return "GetBrimeTecGeneratedWordsApiEntity(bookName=$bookName, learnWords=$learnWords)"
    }


}
