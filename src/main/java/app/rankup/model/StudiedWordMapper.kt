/*
 * Copies each studied word of the API entity field for field into a StudiedWord, in order, so the
 * API proficiency must already have the query's Proficiency type.
 */
package app.rankup.model

import rankup.GetRankUpStudiedWordsApiEntity

fun GetRankUpStudiedWordsApiEntity.toStudiedWordList(): StudiedWordList {
    return StudiedWordList(
        studiedWords = this.studiedWords.map {
            StudiedWordList.StudiedWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                audioUrl = it.audioUrl,
                proficiency = it.proficiency,
                isStocked = it.isStocked
            )
        }
    )
}
