package search.repository

import booksearch.BookRecords
import booksearch.BookRecordsMapper
import booksearch.WordCardMapper
import booksearch.WordCardUiState
import remote.SearchBooksRemoteDataSource

class SearchBooksRepositoryImpl(
    private val remoteDataSource: SearchBooksRemoteDataSource,
) : SearchBooksRepository {
    /**
     * Converts the card to a request, and maps the response only on success; a failure Result
     * passes through unchanged.
     */
    override suspend fun searchBooks(wordCard: WordCardUiState): Result<BookRecords> {
        val request = WordCardMapper.toRequest(wordCard)
        return remoteDataSource.searchBooks(request)
            .map {
                BookRecordsMapper.toBookRecords(it)
            }
    }
}
