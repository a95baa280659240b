/*
 * Maps book-level recommended generated words from the query into
 * FourChoiceRecommendedGeneratedWords, keeping list order and copying every field except part of
 * speech, which goes through toJcPartOfSpeech.
 */
package api.learn

import app.graphql.GetFourChoicesRecommendedGeneratedWordsFromBookQuery
import app.graphql.toJcPartOfSpeech

fun GetFourChoicesRecommendedGeneratedWordsFromBookQuery.Data.toApiEntity() =
    FourChoiceRecommendedGeneratedWords(
        learnWords = recommendGeneratedWordsFromBook.map {
            FourChoiceRecommendedGeneratedWords.Word(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
            )
        },
    )
