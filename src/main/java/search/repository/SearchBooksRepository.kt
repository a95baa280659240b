/*
 * Declares a suspending book search that reports success or failure as a Result.
 */
package search.repository

import app.api.BookRecords
import search.model.SearchBooksRequest

interface SearchBooksRepository {
    suspend fun searchBooks(wordCard: SearchBooksRequest): Result<BookRecords>
}
