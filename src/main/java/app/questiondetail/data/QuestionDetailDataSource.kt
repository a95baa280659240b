/*
 * Declares suspend operations that fetch a word explanation and save a word's proficiency, each
 * reporting failure through Result instead of throwing.
 */
package app.questiondetail.data

import app.study.input.Proficiency

interface QuestionDetailDataSource {
    suspend fun getWordExplanation(
        wordId: String,
    ): Result<GetWordExplanationApiEntity>

    /**
     * The generated and plain word proficiency saves take the same arguments but are separate
     * operations.
     */
    suspend fun saveQuestionDetailGeneratedWordProficiency(
        wordId: String,
        proficiency: Proficiency,
    ): Result<Unit>

    suspend fun saveQuestionDetailWordProficiency(
        wordId: String,
        proficiency: Proficiency,
    ): Result<Unit>
}
