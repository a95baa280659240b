/*
 * Builds a BrimeTecRecommendGeneratedWordsEntity from RecommendedWords by copying the book name
 * and mapping each recommended word to a Word, one to one and in list order. No field is changed
 * or dropped.
 */
package app.study

import app.learn.model.RecommendedWords

fun RecommendedWords.toBrimeTecRecommendGeneratedWordsEntity(): BrimeTecRecommendGeneratedWordsEntity {
    return BrimeTecRecommendGeneratedWordsEntity(
        bookName = bookName,
        recommendedWords = recommendedWords.map {
            BrimeTecRecommendGeneratedWordsEntity.Word(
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
