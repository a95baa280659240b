/*
 * Holds the studied words of a generated four-choice session, each carrying the proficiency type
 * of the generated-words GraphQL query and a stocked flag. toGeneratedStudiedWords builds it,
 * ordered by the requested ids, with isStocked set to false. Equality, hashing and text output are
 * written out by hand and follow data-class rules.
 */
package app.study2

import app.graphql.GetFourChoicesGeneratedStudiedWordsQuery
import app.study.input.PartOfSpeech

class GeneratedStudiedWords(
    val studiedWords: List<GeneratedWord>,
) {
    /**
     * Equal only when both lists hold equal words in the same order, as List equality is
     * element-wise and order-sensitive.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedStudiedWords) return false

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
        return "GetFourChoicesGeneratedStudiedWordsEntity(studiedWords=$studiedWords)"
    }

    /**
     * Same fields as StudiedWord except that the flag is isStocked and proficiency comes from a
     * different query type, so the two word types never compare equal.
     */
    class GeneratedWord(
        val id: String,
        val english: String,
        val japanese: String,
        val partOfSpeech: PartOfSpeech,
        val audioUrl: String?,
        val proficiency: GetFourChoicesGeneratedStudiedWordsQuery.Proficiency?,
        val isStocked: Boolean,
    ) {
        /**
         * Compares every field; a null audioUrl or proficiency equals only another null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GeneratedWord) return false

            if (id != other.id) return false
            if (english != other.english) return false
            if (japanese != other.japanese) return false
            if (partOfSpeech != other.partOfSpeech) return false
            if (audioUrl != other.audioUrl) return false
            if (proficiency != other.proficiency) return false
            if (isStocked != other.isStocked) return false

            return true
        }

        /**
         * Folds the field hashes with the multiply-by-31 scheme in equals' field order; null
         * audioUrl or proficiency adds 0.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + english.hashCode()
            result = 31 * result + japanese.hashCode()
            result = 31 * result + partOfSpeech.hashCode()
            result = 31 * result + (audioUrl?.hashCode() ?: 0)
            result = 31 * result + (proficiency?.hashCode() ?: 0)
            result = 31 * result + isStocked.hashCode()
            return result
        }

        override fun toString(): String {
            return "GeneratedWord(id=$id, english=$english, japanese=$japanese, partOfSpeech=$partOfSpeech" +
                ", audioUrl=$audioUrl, proficiency=$proficiency, isStocked=$isStocked)"
        }
    }
}
