/*
 * Sends the favorite mutations through Apollo. The mutationResult helper wraps each response in a
 * Result, and its lambda picks the boolean field from the response data.
 */
package favoritebook

import app.graphql.AddFavoriteBookMutation
import app.graphql.RemoveFavoriteBookMutation
import app.graphql.mutationResult
import com.apollographql.apollo3.ApolloClient

/** Adds and removes a favorite book on the backend (GraphQL); true when the server did it. */
interface FavoriteBookDataSource {
    suspend fun addFavoriteBook(toeicId: String): Result<Boolean>
    suspend fun removeFavoriteBook(toeicId: String): Result<Boolean>
}

class FavoriteBookDataSourceImpl(private val apolloClient: ApolloClient) : FavoriteBookDataSource {
    /**
     * Add reads favoriteBook and remove reads unFavoriteBook. Both pass the same toeicId as their
     * only input.
     */
    override suspend fun addFavoriteBook(toeicId: String): Result<Boolean> =
        apolloClient.mutationResult(AddFavoriteBookMutation(toeicId)) { it.favoriteBook }

    override suspend fun removeFavoriteBook(toeicId: String): Result<Boolean> =
        apolloClient.mutationResult(RemoveFavoriteBookMutation(toeicId)) { it.unFavoriteBook }
}
