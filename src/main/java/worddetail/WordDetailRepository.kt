/*
 * Abstracts fetching the explanation of one word, reporting success or failure through a Result.
 */
package worddetail

import app.word.explanation.WordExplanationEntity

interface WordDetailRepository {
    suspend fun getWordExplanation(
        word: String,
    ): Result<WordExplanationEntity>
}
