/*
 * Declares a suspending fetch that returns a word's detail wrapped in a Result.
 */
package app.worddetail.usecase

import app.word.model.WordDetailData

interface FetchWordDetailUseCase {
    suspend fun fetch(word: String): Result<WordDetailData>
}
