/*
 * Converts a RecommendWordsEntity into a BrimeTecRecommendWordsEntity by copying the book name and
 * each word's fields, isStocked included, one to one and in list order. An empty list gives an
 * empty list.
 */
package app.study

import app.learn.model.RecommendWordsEntity

fun RecommendWordsEntity.toBrimeTecRecommendWordsEntity() : BrimeTecRecommendWordsEntity {
    return BrimeTecRecommendWordsEntity(
        bookName = bookName,
        recommendedWords = recommendedWords.map {
            BrimeTecRecommendWordsEntity.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                audioUrl = it.audioUrl,
                partOfSpeech = it.partOfSpeech,
                englishChoices = it.englishChoices,
                japaneseChoices = it.japaneseChoices,
                isStocked = it.isStocked,
            )
        }
    )
}
