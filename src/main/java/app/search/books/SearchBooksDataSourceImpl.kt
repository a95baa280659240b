package app.search.books

import app.graphql.WordItems
import app.graphql.queryResult
import e4.b_2

class
SearchBooksDataSourceImpl(private val apolloClient: b_2): SearchBooksDataSource {
  // The input becomes the query's search input; the response data is mapped with
  // toSearchBooksEntity.
  override suspend fun searchBooks(input: SearchPublishedBooksInput): Result<GetSearchBooksApiEntity> =
    apolloClient.queryResult(WordItems(input.toSearchBooksQuery())) { data->
      data.toSearchBooksEntity()
    }
}
