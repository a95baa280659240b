/*
 * Copies a LearnGeneratedWords into a BrimeTecGeneratedWordsEntity field by field and maps each
 * learn word to a Word in the same order. No values are changed or filtered, so an empty list
 * stays empty.
 */
package app.study

import app.learn.model.LearnGeneratedWords

fun LearnGeneratedWords.toBrimeTecGeneratedWordsEntity() : BrimeTecGeneratedWordsEntity{
    return BrimeTecGeneratedWordsEntity(
        bookName = bookName,
        learnWords = learnWords.map {
            BrimeTecGeneratedWordsEntity.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                audioUrl = it.audioUrl,
                partOfSpeech = it.partOfSpeech,
                englishChoices = it.englishChoices,
                japaneseChoices = it.japaneseChoices,
            )
        }
    )
}
