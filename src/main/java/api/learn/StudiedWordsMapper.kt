/*
 * Builds the studied-words entity from wordsByIds, one Word per item in order, with no choice
 * lists.
 */
package api.learn

import app.graphql.GetFourChoicesStudiedWordsQuery

fun GetFourChoicesStudiedWordsQuery.Data.toApiEntity() = FourChoicesStudiedWordsApiEntity(
    studiedWords = this.wordsByIds.map { studiedWord ->
        FourChoicesStudiedWordsApiEntity.Word(
            id = studiedWord.id,
            english = studiedWord.english,
            japanese = studiedWord.japanese,
            partOfSpeech = studiedWord.partOfSpeech,
            audioUrl = studiedWord.audioUrl,
            proficiency = studiedWord.proficiency,
            isStocked = studiedWord.isStocked,
        )
    }
)
