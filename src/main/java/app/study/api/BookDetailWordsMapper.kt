/*
 * Maps the words-by-chapter query response to an entity list, one entry per word in the response's
 * order.
 */
package app.study.api

import app.graphql.WordsByChapterQuery

/**
 * GraphQL の WordsByChapterQuery.Data を GetQuestionResultQuestionListWordsByChapterIdApiEntity に変換
 */
fun WordsByChapterQuery.Data.toBookDetailWords(): GetQuestionResultQuestionListWordsByChapterIdApiEntity {
    // A word with no proficiency object yields a null proficiency rather than failing.
    return GetQuestionResultQuestionListWordsByChapterIdApiEntity(
        words = this.wordsByChapterId.map { w ->
            GetQuestionResultQuestionListWordsByChapterIdApiEntity.BookDetailWord(
                id = w.id,
                proficiency = w.proficiency?.proficiency,
            )
        },
    )
}
