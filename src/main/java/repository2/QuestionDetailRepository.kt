/*
 * Declares suspending operations that fetch a word's explanation and save a proficiency for a
 * question, each reporting success or failure through a Result.
 */
package repository2

import app.study.input.Proficiency
import app.word.explanation.WordExplanationEntity

interface QuestionDetailRepository {
    suspend fun getWordExplanation(word: String): Result<WordExplanationEntity>
    suspend fun saveQuestionDetailGeneratedWordProficiency(questionId: String, proficiency: Proficiency): Result<Unit>

    suspend fun saveQuestionDetailWordProficiency(questionId: String, proficiency: Proficiency): Result<Unit>
}
