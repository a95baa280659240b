/*
 * Holds the studied words of a four-choice session, each carrying the proficiency type of the
 * GraphQL query and a bookmark flag. toStudiedWords builds it from the API entity, ordered by the
 * requested ids. Equality, hashing and text output are written out by hand and follow data-class
 * rules.
 */
package app.study2

import app.graphql.GetFourChoicesStudiedWordsQuery
import app.study.input.PartOfSpeech

class FourChoiceStudiedWords(
    val studiedWords: List<StudiedWord>,
) {
    /**
     * Equal only when both lists hold equal words in the same order, since List equality is
     * element-wise and order-sensitive.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FourChoiceStudiedWords) return false

        if (studiedWords != other.studiedWords) return false

        return true
    }

    /**
     * Uses only the list's hash, matching equals, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        return studiedWords.hashCode()
    }

    override fun toString(): String {
        return "GetFourChoicesStudiedWordsEntity(studiedWords=$studiedWords)"
    }

    /**
     * isBookmarked is filled by toStudiedWords from the API word's isStocked.
     */
    class StudiedWord(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: GetFourChoicesStudiedWordsQuery.Proficiency?,
        val isBookmarked: Boolean,
    ) {
        /**
         * Compares every field; a null audioUrl or proficiency equals only another null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StudiedWord) return false

            if (id != other.id) return false
            if (english != other.english) return false
            if (japanese != other.japanese) return false
            if (partOfSpeech != other.partOfSpeech) return false
            if (audioUrl != other.audioUrl) return false
            if (proficiency != other.proficiency) return false
            if (isBookmarked != other.isBookmarked) return false

            return true
        }

        /**
         * Folds the field hashes with the multiply-by-31 scheme in the same field order as equals;
         * a null audioUrl or proficiency adds 0.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + english.hashCode()
            result = 31 * result + japanese.hashCode()
            result = 31 * result + partOfSpeech.hashCode()
            result = 31 * result + (audioUrl?.hashCode() ?: 0)
            result = 31 * result + (proficiency?.hashCode() ?: 0)
            result = 31 * result + isBookmarked.hashCode()
            return result
        }

        /**
         * Prints as Word(...), not StudiedWord, so logs do not show the class name.
         */
        override fun toString(): String {
            return "Word(id=$id, english=$english, japanese=$japanese, partOfSpeech=$partOfSpeech" +
                ", audioUrl=$audioUrl, proficiency=$proficiency, isBookmarked=$isBookmarked)"
        }
    }
}
