/*
 * Turns the words returned after saving into SaveWordFourChoicesDalvaZaEntity, copying fields and
 * wrapping any proficiency in the mutation's Proficiency type.
 */
package app.study2

import api.learn.StudiedWordsEntity

/**
 * input.records の順に並べ、見つからない単語は除外する
 */
fun StudiedWordsEntity.toSaveResult(input: SaveWordFourChoiceDalvaZaInputs): SaveWordFourChoicesDalvaZaEntity {
    // associateBy keeps the last word for a repeated id.
    val map = this.studiedWords.associateBy { it.id }
    // Lookup is by each record's wordId, so two records for one word yield that word twice.
    val result = input.records.mapNotNull { map[it.wordId] }
    return SaveWordFourChoicesDalvaZaEntity(
        studiedWords = result.map { word ->
            SaveWordFourChoicesDalvaZaEntity.Word(
                id = word.id,
                english = word.english,
                japanese = word.japanese,
                partOfSpeech = word.partOfSpeech,
                audioUrl = word.audioUrl,
                proficiency = word.proficiency?.let { app.graphql.SaveWordFourChoicesDalvaZaMutation.Proficiency(it) },
            )
        },
    )
}
