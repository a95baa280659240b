/*
 * Converts learning API entities and chapter entities into the study entities used for cards. The
 * two stocked-word mappings build a BrimeTecWordsEntity with a fixed bookName instead of one taken
 * from the source. The generated-chapter mapping keeps bookName but drops isStocked, because its
 * target Word has no such field. Each mapping keeps the source word order and count.
 */
package app.study

import api.learn.GetLearnStockedWordsFromBookApiEntity
import api.learn.GetLearnStockedWordsFromChapterApiEntity
import app.learn.model.GeneratedWordsFromChapterEntity

/**
 * BrimeTecWordsEntityに変換 (bookNameは空)
 */
fun GetLearnStockedWordsFromBookApiEntity.toLearnWordsEntity(): BrimeTecWordsEntity {
    // No book name is read from the source here, so every result carries the same bookName
    // whatever the input.
    return BrimeTecWordsEntity(
        bookName = "",
        learnWords = learnWords.map {
            BrimeTecWordsEntity.Word(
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

/**
 * BrimeTecWordsEntityに変換 (bookNameは空)
 */
fun GetLearnStockedWordsFromChapterApiEntity.toStockedChapterWordsEntity(): BrimeTecWordsEntity {
    // This uses the same fixed bookName as the book-level mapping, so the two results cannot be
    // told apart by bookName.
    return BrimeTecWordsEntity(
        bookName = "",
        learnWords = learnWords.map {
            BrimeTecWordsEntity.Word(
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


/**
 *  GetBrimeTecRecommendedGeneratedWordsFromChapterEntityに変換
 */
fun GeneratedWordsFromChapterEntity.toCardRecommendedGeneratedWordsEntity(): GetBrimeTecRecommendedGeneratedWordsFromChapterEntity {
    return GetBrimeTecRecommendedGeneratedWordsFromChapterEntity(
        bookName = bookName,
        recommendedWords = recommendedWords.map {
            // The target Word has no isStocked field, so it is not copied.
            GetBrimeTecRecommendedGeneratedWordsFromChapterEntity.Word(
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
