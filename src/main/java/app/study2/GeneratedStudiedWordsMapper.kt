/*
 * Turns the api.learn word list into GeneratedStudiedWords, copying each field across and always
 * setting isStocked to false.
 */
package app.study2

import api.learn.FourChoiceStudiedWords

/**
 * wordIds の順に並べ、見つからないIDは除外する
 */
fun FourChoiceStudiedWords.toGeneratedStudiedWords(wordIds: List<String>): GeneratedStudiedWords {
    // associateBy keeps the last word for a repeated id.
    val map = studiedWords.associateBy { it.id }
    // A repeated id in wordIds yields the word twice: ids [a, b, a] give three entries.
    val result = wordIds.mapNotNull { map[it] }
    return GeneratedStudiedWords(
        studiedWords = result.map { word ->
            GeneratedStudiedWords.GeneratedWord(
                id = word.id,
                english = word.english,
                japanese = word.japanese,
                partOfSpeech = word.partOfSpeech,
                audioUrl = word.audioUrl,
                proficiency = word.proficiency,
                isStocked = false,
            )
        },
    )
}
