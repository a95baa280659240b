/*
 * Holds the studied words returned by the save call as an immutable value whose fields are all
 * private, so outside code can only compare, hash or print it. Equality is written by hand: two
 * entities match when their lists hold equal words in the same order, and two words match only
 * when all six fields are equal.
 */
package app.garvetro

import app.graphql.SaveRankUpWordsDalvaZaMutation
import app.study.input.PartOfSpeech

class SaveGarveTroUpDalvaZaEntity(
    private val studiedWords: List<StudiedWord>,
) {
    class StudiedWord(
        private val id: String,
        private val english: String,
        private val japanese: String,
        private val partOfSpeech: PartOfSpeech,
        private val audioUrl: String?,
        private val proficiency: SaveRankUpWordsDalvaZaMutation.Proficiency?,
    ) {
        override fun toString(): String {
            return "Word(id=$id, english=$english, japanese=$japanese, partOfSpeech=$partOfSpeech, audioUrl=$audioUrl, proficiency=$proficiency)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StudiedWord) return false

            if (id != other.id) return false
            if (english != other.english) return false
            if (japanese != other.japanese) return false
            if (partOfSpeech != other.partOfSpeech) return false
            if (audioUrl != other.audioUrl) return false
            if (proficiency != other.proficiency) return false

            return true
        }

        /**
         * The hash folds the fields in declaration order, multiplying by 31 at each step, and a
         * null audioUrl or proficiency adds 0. If every field hash were 1, the running value would
         * be 1, 32, 993, 30784, 954305, then 29583456.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + english.hashCode()
            result = 31 * result + japanese.hashCode()
            result = 31 * result + partOfSpeech.hashCode()
            result = 31 * result + (audioUrl?.hashCode() ?: 0)
            result = 31 * result + (proficiency?.hashCode() ?: 0)
            return result
        }
    }

    override fun toString(): String {
        return "SaveGarveTroUpDalvaZaEntity(studiedWords=$studiedWords)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SaveGarveTroUpDalvaZaEntity) return false

        if (studiedWords != other.studiedWords) return false

        return true
    }

    /**
     * The list hash combines the element hashes in order, so it stays consistent with the ordered
     * list equality above.
     */
    override fun hashCode(): Int {
        return studiedWords.hashCode()
    }


}
