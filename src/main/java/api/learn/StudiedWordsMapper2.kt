/*
 * Turns the answers of three save mutations into one StudiedWordsEntity, one studied word for each
 * returned word, with order kept. All three read the same fields and differ only in the root they
 * read from.
 */
package api.learn

import app.graphql.SaveGeneratedWordDalvaZaMutation
import app.graphql.SavePersonalizedWordFourChoicesStudiedRecordsMutation
import app.graphql.SaveWordFourChoicesDalvaZaMutation

/** Reads the words each four-choice save mutation answers with into one StudiedWordsEntity. */
object StudiedWordsMapper2 {
    fun fromStudyRecords(data: SavePersonalizedWordFourChoicesStudiedRecordsMutation.Data) = StudiedWordsEntity(
        data.savePersonalizedWordFourChoicesStudiedRecords.words.map {
            // Proficiency is nested one level down, so a word returned without a proficiency
            // object is stored with a null proficiency.
            StudiedWordsEntity.StudiedWord(it.id, it.english, it.japanese, it.partOfSpeech, it.audioUrl, it.proficiency?.proficiency)
        }
    )

    /**
     * Reads the generated-word save's result root; the mapping matches the other two.
     */
    fun fromStudiedWords(data: SaveGeneratedWordDalvaZaMutation.Data) = StudiedWordsEntity(
        data.saveGeneratedWordFourChoicesStudiedRecords.words.map {
            StudiedWordsEntity.StudiedWord(it.id, it.english, it.japanese, it.partOfSpeech, it.audioUrl, it.proficiency?.proficiency)
        }
    )

    /**
     * Reads the word save's result root; the mapping matches the other two.
     */
    fun fromProficiencyRecords(data: SaveWordFourChoicesDalvaZaMutation.Data) = StudiedWordsEntity(
        data.saveWordFourChoicesStudiedRecords.words.map {
            StudiedWordsEntity.StudiedWord(it.id, it.english, it.japanese, it.partOfSpeech, it.audioUrl, it.proficiency?.proficiency)
        }
    )
}
