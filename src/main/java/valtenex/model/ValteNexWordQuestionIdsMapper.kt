/*
 * Maps question-ID query data into the entity, one WordQuestion per returned item in the same
 * order, for ValteNexWordQuestionDataSourceImpl.mapQuestionIdsResponse.
 */
package valtenex.model

import app.graphql.GetValteNexWordQuestionsByQuestionIdsQuery

/**
 * @receiver GetValteNexWordQuestionsByQuestionIdsQuery.Data
 * @return GetValteNexWordQuestionsByQuestionIdsEntity
 */
fun GetValteNexWordQuestionsByQuestionIdsQuery.Data.toQuestionIdsEntity(): GetValteNexWordQuestionsByQuestionIdsEntity {
    // An empty response list gives an entity with an empty wordQuestions list.
    val questions = this.wordQuestionsByQuestionIds.map {
        GetValteNexWordQuestionsByQuestionIdsEntity.WordQuestion(
            questionId = it.questionId,
            wordId = it.wordId,
        )
    }
    return GetValteNexWordQuestionsByQuestionIdsEntity(wordQuestions = questions)
}
