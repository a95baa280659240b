package search.repository

import booksearch.BookRecords
import booksearch.WordCardUiState

/**
 * Looks up books for a word card; failures come back inside Result instead of being thrown.
 */
interface SearchBooksRepository {
    suspend fun searchBooks(wordCard: WordCardUiState): Result<BookRecords>
}
