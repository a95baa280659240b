/*
 * Maps the rank-up words query result into GetRankUpWordsApiEntity, one Word for each query item,
 * in the same order.
 */
package rankup

import app.graphql.GetRankUpWordsQuery

object RankUpWordsMapper {
    fun mapToRankUpWords(data: GetRankUpWordsQuery.Data): GetRankUpWordsApiEntity {
        // Unlike the studied-words mapping, no proficiency is read here, and an empty rankUpWords
        // list gives an entity with no words.
        return GetRankUpWordsApiEntity(
            rankUpWords = data.rankUpWords.map { word ->
                GetRankUpWordsApiEntity.Word(
                    id = word.id,
                    english = word.english,
                    japanese = word.japanese,
                    partOfSpeech = word.partOfSpeech,
                    japaneseChoices = word.japaneseChoices,
                    englishChoices = word.englishChoices,
                    audioUrl = word.audioUrl,
                    isStocked = word.isStocked
                )
            }
        )
    }
}
