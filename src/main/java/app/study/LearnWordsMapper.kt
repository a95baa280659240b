/*
 * Maps BookLearnedWords into GetBrimeTecStudiedWordsFromBookByDateEntity through two extension
 * functions with identical bodies: each passes bookName through and copies every learned word
 * field by field, keeping list order.
 */
package app.study

import app.learn.model.BookLearnedWords

/**
 * The outer constructor takes bookName and the list by position, while Word takes named arguments,
 * so the order of Word's fields does not affect this copy.
 */
fun BookLearnedWords.toGeneratedLearnWordsByDateEntity(): GetBrimeTecStudiedWordsFromBookByDateEntity =
    GetBrimeTecStudiedWordsFromBookByDateEntity(
    bookName,
        learnWords.map {
            // Each learned word becomes one Word, so an empty learnWords list gives an entity with
            // no words.
            GetBrimeTecStudiedWordsFromBookByDateEntity.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                audioUrl = it.audioUrl,
                englishChoices = it.englishChoices,
                japaneseChoices = it.japaneseChoices,
                isStocked = it.isStocked
            )
        }
)

/**
 * Produces the same output as toGeneratedLearnWordsByDateEntity; a change to one mapping should be made in both.
 */
fun BookLearnedWords.toLearnWordsByDateEntity(): GetBrimeTecStudiedWordsFromBookByDateEntity =
    GetBrimeTecStudiedWordsFromBookByDateEntity(
        bookName,
        learnWords.map {
            GetBrimeTecStudiedWordsFromBookByDateEntity.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                audioUrl = it.audioUrl,
                englishChoices = it.englishChoices,
                japaneseChoices = it.japaneseChoices,
                isStocked = it.isStocked
            )
        }
    )
