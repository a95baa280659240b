/*
 * Maps a chapter's recommended words into GetBrimeTecRecommendedWordsFromChapterEntity. Every Word
 * field is copied, including isStocked, and the book name and the order of the words are kept.
 */
package app.study

import app.learn.model.RecommendedWordsFromChapterEntity

/**
 * GetBrimeTecRecommendedWordsFromChapterEntityに変換
 */
fun RecommendedWordsFromChapterEntity.toCardRecommendedWordsEntity(): GetBrimeTecRecommendedWordsFromChapterEntity {
    return GetBrimeTecRecommendedWordsFromChapterEntity(
        bookName = bookName,
        recommendedWords = recommendedWords.map {
            // Each source word becomes exactly one Word, so the result has as many words as the
            // source.
            GetBrimeTecRecommendedWordsFromChapterEntity.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                audioUrl = it.audioUrl,
                partOfSpeech = it.partOfSpeech,
                englishChoices = it.englishChoices,
                japaneseChoices = it.japaneseChoices,
                isStocked = it.isStocked
            )
        }
    )
}
