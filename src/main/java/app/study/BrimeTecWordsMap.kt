/*
 * Copies a LearnWordsByBook into a BrimeTecWordsEntity field by field, keeping the book name and
 * the order of the words. An empty learnWords list gives an entity with no words.
 */
package app.study

import app.learn.model.LearnWordsByBook

/**
 * BrimeTecWordsEntityに変換
 */
fun LearnWordsByBook.toBrimeTecWordsEntity(): BrimeTecWordsEntity {
    return BrimeTecWordsEntity(
        bookName = bookName,
        learnWords = learnWords.map { learnWord ->
            BrimeTecWordsEntity.Word(
                id = learnWord.id,
                english = learnWord.english,
                japanese = learnWord.japanese,
                audioUrl = learnWord.audioUrl,
                partOfSpeech = learnWord.partOfSpeech,
                englishChoices = learnWord.englishChoices,
                japaneseChoices = learnWord.japaneseChoices,
                isStocked = learnWord.isStocked
            )
        }
    )
}
