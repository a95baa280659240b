/*
 * Converts the by-date studied-words query result into
 * GetFourChoicesStudiedWordsFromBookByDateApiEntity in two ways that differ only in which inline
 * fragment of each item they read. An item is kept only when the chosen fragment is non-null.
 * mapNotNull drops items of the other kind, so the result keeps response order but can be shorter
 * than the response, or empty.
 */
package api.learn

import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery
import app.graphql.toJcPartOfSpeech

/**
 * Reads onGeneratedWord, and isStocked is always false here, whatever the response holds.
 */
fun GetFourChoicesStudiedWordsFromBookByDateQuery.Data.fromBookByDateResponse(): GetFourChoicesStudiedWordsFromBookByDateApiEntity {
    return GetFourChoicesStudiedWordsFromBookByDateApiEntity(
        learnWords = studiedWordsFromBookByDate.mapNotNull { studiedWord ->
            studiedWord.onGeneratedWord?.let { onGeneratedWord ->
                GetFourChoicesStudiedWordsFromBookByDateApiEntity.Word(
                    id = onGeneratedWord.id,
                    english = onGeneratedWord.english,
                    japanese = onGeneratedWord.japanese,
                    partOfSpeech = onGeneratedWord.partOfSpeech.toJcPartOfSpeech(),
                    audioUrl = onGeneratedWord.audioUrl,
                    japaneseChoices = onGeneratedWord.japaneseChoices,
                    englishChoices = onGeneratedWord.englishChoices,
                    isStocked = false,
                )
            }
        },
    )
}

/**
 * Reads onWord and copies isStocked from the response, so the two functions can give different
 * stock flags for the same word.
 */
fun GetFourChoicesStudiedWordsFromBookByDateQuery.Data.fromBookByDateWordsResponse(): GetFourChoicesStudiedWordsFromBookByDateApiEntity {
    return GetFourChoicesStudiedWordsFromBookByDateApiEntity(
        learnWords = studiedWordsFromBookByDate.mapNotNull { studiedWord ->
            studiedWord.onWord?.let { onWord ->
                GetFourChoicesStudiedWordsFromBookByDateApiEntity.Word(
                    id = onWord.id,
                    english = onWord.english,
                    japanese = onWord.japanese,
                    partOfSpeech = onWord.partOfSpeech.toJcPartOfSpeech(),
                    audioUrl = onWord.audioUrl,
                    japaneseChoices = onWord.japaneseChoices,
                    englishChoices = onWord.englishChoices,
                    isStocked = onWord.isStocked,
                )
            }
        },
    )
}
