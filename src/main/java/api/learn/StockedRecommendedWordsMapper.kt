/*
 * Maps recommended book words from the query into FourChoiceRecommendedWords, one
 * FourChoiceRecommendedWord per item in order; an empty query list gives an empty learnWords list.
 */
package api.learn

import app.graphql.GetFourChoicesRecommendedWordsFromBookQuery
import app.graphql.toJcPartOfSpeech

fun GetFourChoicesRecommendedWordsFromBookQuery.Data.toApiEntity() =
    FourChoiceRecommendedWords(
        learnWords = recommendedWordsFromBook.map {
            FourChoiceRecommendedWords.FourChoiceRecommendedWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech.toJcPartOfSpeech(),
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = it.isStocked,
            )
        }
    )
