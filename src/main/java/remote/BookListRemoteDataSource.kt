/*
 * Runs the home book list's four backend reads through one ApolloClient. Each method sends one
 * query via queryResult and maps the query data into a response object, so callers get Result
 * values rather than Apollo types.
 */
package remote

import app.graphql.GetFavoriteBookIdsQuery
import app.graphql.GetListBooksUrlQuery
import app.graphql.GetStudiedBookIdsQuery
import app.graphql.GetTagsQuery
import app.graphql.queryResult
import com.apollographql.apollo3.ApolloClient
import response.BookTagsResponse
import response.BookUrlResponse
import response.ExamResponse
import response.TagsResponse

/** The home book list's queries on the backend (GraphQL); failures come back as Result. */
interface BookListRemoteDataSource {
    suspend fun getListBooksUrl(): Result<BookUrlResponse>
    suspend fun getTags(): Result<List<TagsResponse>>
    suspend fun getFavoriteBookIds(): Result<BookTagsResponse>
    suspend fun getStudiedBookIDs(): Result<ExamResponse>
}

/**
 * Keeps no state between calls, so the four methods can be called in any order.
 */
class BookListRemoteDataSourceImpl(private val apolloClient: ApolloClient) : BookListRemoteDataSource {
    override suspend fun getListBooksUrl() =
        apolloClient.queryResult(GetListBooksUrlQuery()) { BookUrlResponse(it.listBooksUrl.url, it.listBooksUrl.key) }

    /**
     * Each tag becomes its id and name, in the order the query returns them; no tags gives an
     * empty list.
     */
    override suspend fun getTags() =
        apolloClient.queryResult(GetTagsQuery()) { data -> data.bookTags.map { TagsResponse(it.id, it.name) } }

    override suspend fun getFavoriteBookIds() =
        apolloClient.queryResult(GetFavoriteBookIdsQuery()) { BookTagsResponse(it.favoriteBookIds) }

    override suspend fun getStudiedBookIDs() =
        apolloClient.queryResult(GetStudiedBookIdsQuery()) { ExamResponse(it.studiedBookIds) }
}
