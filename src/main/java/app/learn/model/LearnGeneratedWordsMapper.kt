/*
 * Converts a generated-words query result into LearnGeneratedWords. The book name comes from the
 * nested book, and each word is copied one for one in response order, with its part of speech
 * converted through toJcPartOfSpeech.
 */
package app.learn.model

import app.graphql.BrimeTecGeneratedWordsQuery
import app.graphql.toJcPartOfSpeech

fun BrimeTecGeneratedWordsQuery.Data.toLearnGeneratedWords(): LearnGeneratedWords {
    val bookName = this.book.name
    val learnWords = this.learnGeneratedWords.map { word ->
        LearnGeneratedWords.LearnWord(
            id = word.id,
            english = word.english,
            japanese = word.japanese,
            audioUrl = word.audioUrl,
            partOfSpeech = word.partOfSpeech.toJcPartOfSpeech(),
            englishChoices = word.englishChoices,
            japaneseChoices = word.japaneseChoices
        )
    }
    return LearnGeneratedWords(bookName, learnWords)
}
