/*
 * Implements the question-detail repository by forwarding each call to the data source on the IO
 * dispatcher. For explanations, the source's DTO is converted to an entity. The two save calls
 * pass the source's Result back unchanged.
 */
package repository2

import app.questiondetail.data.QuestionDetailDataSource
import app.study.input.Proficiency
import app.word.explanation.WordExplanationEntity
import app.word.explanation.toWordExplanationEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuestionDetailRepositoryImpl(
    private val remoteDataSource: QuestionDetailDataSource
) : QuestionDetailRepository {

    /**
     * Result.map converts only a success value; a failed Result keeps its error and skips the DTO
     * conversion.
     */
    override suspend fun getWordExplanation(word: String): Result<WordExplanationEntity> =
        withContext(Dispatchers.IO) {
            remoteDataSource.getWordExplanation(word)
                .map { dto -> dto.toWordExplanationEntity() }
        }

    override suspend fun saveQuestionDetailGeneratedWordProficiency(
        questionId: String,
        proficiency: Proficiency
    ): Result<Unit> = withContext(Dispatchers.IO) {
        remoteDataSource.saveQuestionDetailGeneratedWordProficiency(questionId, proficiency)
    }

    override suspend fun saveQuestionDetailWordProficiency(
        questionId: String,
        proficiency: Proficiency
    ): Result<Unit> = withContext(Dispatchers.IO) {
        remoteDataSource.saveQuestionDetailWordProficiency(questionId, proficiency)
    }
}
