/*
 * Defines the book search, whose Result carries either the mapped entity or the failure.
 */
package app.search.books

interface
SearchBooksDataSource {
  suspend fun searchBooks(input: SearchPublishedBooksInput): Result<GetSearchBooksApiEntity>
}
