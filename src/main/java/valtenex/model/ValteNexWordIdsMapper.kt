package valtenex.model

import app.graphql.RequestShowMeaningState

/**
 * @receiver RequestShowMeaningState.Data
 * @return GetValteNexWordQuestionsByWordIdsEntity
 */
fun RequestShowMeaningState.Data.toWordIdsEntity(): GetValteNexWordQuestionsByWordIdsEntity {
    // Maps every entry in response order, so duplicates in the response stay duplicated.
    val questions = this.questionWordIds.map {
        GetValteNexWordQuestionsByWordIdsEntity.WordQuestion(
            questionId = it.questionId,
            questionUnitId = it.questionUnitId,
            wordId = it.wordId,
        )
    }
    return GetValteNexWordQuestionsByWordIdsEntity(wordQuestions = questions)
}
