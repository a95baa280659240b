/*
 * Copies each entry of the wordsByIds query result, field for field and in the same order, into
 * the studied-words entity; proficiency passes through as the query's own type.
 */
package rankup

import app.graphql.GetRankUpStudiedWordsQuery

object RankUpStudiedWordsMapper {
    fun mapToStudiedWords(data: GetRankUpStudiedWordsQuery.Data): GetRankUpStudiedWordsApiEntity {
        // An empty wordsByIds list yields an entity with an empty studiedWords list.
        return GetRankUpStudiedWordsApiEntity(
            studiedWords = data.wordsByIds.map { word ->
                GetRankUpStudiedWordsApiEntity.Word(
                    id = word.id,
                    english = word.english,
                    japanese = word.japanese,
                    partOfSpeech = word.partOfSpeech,
                    audioUrl = word.audioUrl,
                    proficiency = word.proficiency,
                    isStocked = word.isStocked
                )
            }
        )
    }
}
