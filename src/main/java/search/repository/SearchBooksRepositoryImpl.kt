/*
 * Searches books remotely. The request is converted with WordCardMapper and sent through the data
 * source, and a successful response is converted with BookRecordsMapper. A failure passes through
 * unchanged.
 */
package search.repository

import app.api.BookRecords
import booksearch.BookRecordsMapper
import booksearch.WordCardMapper
import search.model.SearchBooksRequest
import app.search.books.SearchBooksDataSource

class SearchBooksRepositoryImpl(
    private val remoteDataSource: SearchBooksDataSource,
) : SearchBooksRepository {
    override suspend fun searchBooks(wordCard: SearchBooksRequest): Result<BookRecords> {
        val request = WordCardMapper.toRequest(wordCard)
        return remoteDataSource.searchBooks(request)
            .map {
                BookRecordsMapper.toBookRecords(it)
            }
    }
}
