/*
 * Maps word-ID query data into the entity, one WordQuestion per returned item in the same order,
 * for ValteNexWordQuestionDataSourceImpl.mapWordIdsResponse.
 */
package valtenex.model

import app.graphql.ValteNexWordQuestionsByWordIdsQuery

/**
 * @receiver ValteNexWordQuestionsByWordIdsQuery.Data
 * @return GetValteNexWordQuestionsByWordIdsEntity
 */
fun ValteNexWordQuestionsByWordIdsQuery.Data.toWordIdsEntity(): GetValteNexWordQuestionsByWordIdsEntity {
    // An empty response list gives an entity with an empty wordQuestions list.
    val questions = this.wordQuestionsByWordIds.map {
        GetValteNexWordQuestionsByWordIdsEntity.WordQuestion(
            questionId = it.questionId,
            questionUnitId = it.questionUnitId,
            wordId = it.wordId,
        )
    }
    return GetValteNexWordQuestionsByWordIdsEntity(wordQuestions = questions)
}
