/*
 * Converts the chapter-words GraphQL result into the API entity, keeping only each word's id and
 * proficiency value.
 */
package rankup

import app.graphql.GetRankUpQuestionListWordsByChapterIdQuery

object ChapterWordsMapper {
    fun mapToChapterWords(data: GetRankUpQuestionListWordsByChapterIdQuery.Data): GetRankUpQuestionListWordsByChapterIdApiEntity {
        // The safe call leaves proficiency null when a word has no proficiency object.
        return GetRankUpQuestionListWordsByChapterIdApiEntity(
            words = data.wordsByChapterId.map { word ->
                GetRankUpQuestionListWordsByChapterIdApiEntity.BookDetailWord(
                    id = word.id,
                    proficiency = word.proficiency?.proficiency,
                )
            },
        )
    }
}
