/*
 * Turns the API's studied words into FourChoiceStudiedWords, copying each field and renaming
 * isStocked to isBookmarked.
 */
package app.study2

import api.learn.FourChoicesStudiedWordsApiEntity

/**
 * wordIds の順に並べ、見つからないIDは除外する
 */
fun FourChoicesStudiedWordsApiEntity.toStudiedWords(wordIds: List<String>): FourChoiceStudiedWords {
    // associateBy keeps the last word for a repeated id.
    val map = studiedWords.associateBy { it.id }
    // A repeated id in wordIds yields the word twice; ids [a, b, a] give three entries.
    val result = wordIds.mapNotNull { map[it] }
    return FourChoiceStudiedWords(
        studiedWords = result.map { word ->
            FourChoiceStudiedWords.StudiedWord(
                id = word.id,
                english = word.english,
                japanese = word.japanese,
                partOfSpeech = word.partOfSpeech,
                audioUrl = word.audioUrl,
                proficiency = word.proficiency,
                isBookmarked = word.isStocked,
            )
        },
    )
}
