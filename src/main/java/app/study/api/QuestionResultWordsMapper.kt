/*
 * Maps the generated words query to entities, one per word in response order, keeping id and
 * proficiency.
 */
package app.study.api

import app.graphql.GeneratedWordsByChapterQuery

/**
 * GraphQL の GeneratedWordsByChapterQuery.Data を GetQuestionResultGeneratedQuestionListWordsByChapterIdApiEntity に変換
 */
fun GeneratedWordsByChapterQuery.Data.toQuestionResultWords(): GetQuestionResultGeneratedQuestionListWordsByChapterIdApiEntity {
    // Words are read from generatedWordsByGeneratedChapterId; a missing proficiency object gives
    // null.
    return GetQuestionResultGeneratedQuestionListWordsByChapterIdApiEntity(
        words = this.generatedWordsByGeneratedChapterId.map { gw ->
            GetQuestionResultGeneratedQuestionListWordsByChapterIdApiEntity.QuestionResultWord(
                id = gw.id,
                proficiency = gw.proficiency?.proficiency,
            )
        },
    )
}
