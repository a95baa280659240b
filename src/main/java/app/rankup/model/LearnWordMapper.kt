/*
 * Converts the rank-up words API entity into a LearnWordList by copying each API word field for
 * field, in order; an empty API list gives an empty LearnWordList.
 */
package app.rankup.model

import rankup.GetRankUpWordsApiEntity

fun GetRankUpWordsApiEntity.toLearnWordList(): LearnWordList {
    return LearnWordList(
        learnWords = this.rankUpWords.map {
            LearnWordList.LearnWord(
                id = it.id,
                english = it.english,
                japanese = it.japanese,
                partOfSpeech = it.partOfSpeech,
                japaneseChoices = it.japaneseChoices,
                englishChoices = it.englishChoices,
                audioUrl = it.audioUrl,
                isStocked = it.isStocked
            )
        },
    )
}
