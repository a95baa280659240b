/*
 * Copies a generated-words API result into the GeneratedWords model field by field, keeping the
 * word order.
 */
package app.word.entity

import app.words.mapping.GetGeneratedWordsResult

fun GetGeneratedWordsResult.toGeneratedWords(): GeneratedWords {
    return GeneratedWords(
        words = this.words.map {
            // Audio URL and proficiency pass through unchanged, so missing values stay null. An
            // empty result gives an empty word list.
            GeneratedWords.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                audioUrl = it.audioUrl,
                proficiency = it.proficiency,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
            )
        },
    )
}
