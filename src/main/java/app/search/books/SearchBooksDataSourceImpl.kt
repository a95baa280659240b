/*
 * Runs the search through Apollo. The input is converted into the WordItems query input, and the
 * response data passes through toSearchBooksEntity into the returned Result.
 */
package app.search.books

import app.graphql.WordItems
import app.graphql.queryResult
import com.apollographql.apollo3.ApolloClient

class
SearchBooksDataSourceImpl(private val apolloClient: ApolloClient): SearchBooksDataSource {
  override suspend fun searchBooks(input: SearchPublishedBooksInput): Result<GetSearchBooksApiEntity> =
    apolloClient.queryResult(WordItems(input.toSearchBooksQuery())) { data->
      data.toSearchBooksEntity()
    }
}
