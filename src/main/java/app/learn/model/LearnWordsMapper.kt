/*
 * Turns the GetBrimeTecWordsQuery result into LearnWordsByBook, copying the book name and each
 * learn word in order.
 */
package app.learn.model

import app.graphql.GetBrimeTecWordsQuery
import app.graphql.toJcPartOfSpeech

fun GetBrimeTecWordsQuery.Data.toLearnWords() =
    LearnWordsByBook(
        bookName = book.name,
        learnWords = learnWords.map {
            // Only the part of speech is converted; other fields are copied unchanged, and an
            // empty list stays empty.
            LearnWordsByBook.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                audioUrl = it.audioUrl,
                partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
                englishChoices = it.englishChoices,
                japaneseChoices = it.japaneseChoices,
                isStocked = it.isStocked
            )
        }
    )
