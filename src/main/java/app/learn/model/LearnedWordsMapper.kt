/*
 * Builds BookLearnedWords from one studied-words query result in two ways, each keeping one kind
 * of entry through mapNotNull.
 */
package app.learn.model

import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery
import app.graphql.toJcPartOfSpeech

/**
 * Keeps only entries with onGeneratedWord set, so a list with two such entries and one onWord
 * entry gives two words.
 */
fun GetBrimeTecStudiedWordsFromBookByDateQuery.Data.toLearnedWords() =
    BookLearnedWords(
        bookName = book.name,
        learnWords = studiedWordsFromBookByDate.mapNotNull { it ->
            it.onGeneratedWord?.let {
                // isStocked is set to false for every word rather than read from the entry.
                BookLearnedWords.Word(
                    id = it.id,
                    english = it.english,
                    japanese = it.japanese,
                    partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
                    audioUrl = it.audioUrl,
                    englishChoices = it.englishChoices,
                    japaneseChoices = it.japaneseChoices,
                    isStocked = false
                )
            }
        }
    )

/**
 * Keeps only entries with onWord set and takes isStocked from each, so the same three-entry list
 * gives one word.
 */
fun GetBrimeTecStudiedWordsFromBookByDateQuery.Data.toStockedLearnedWords() =
    BookLearnedWords(
        bookName = book.name,
        learnWords = studiedWordsFromBookByDate.mapNotNull { it ->
            it.onWord?.let {
                BookLearnedWords.Word(
                    id = it.id,
                    english = it.english,
                    japanese = it.japanese,
                    partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
                    audioUrl = it.audioUrl,
                    englishChoices = it.englishChoices,
                    japaneseChoices = it.japaneseChoices,
                    isStocked = it.isStocked
                )
            }
        }
    )
