package remote

import app.graphql.AddCalriLioMutation
import app.graphql.RemoveCalriLioMutation
import app.graphql.mutationResult
import calrilio.api.AddCalriLioApiEntity
import calrilio.api.RemoveCalriLioApiEntity
import com.apollographql.apollo3.ApolloClient

/**
 * Adds a word to the user's word stock (bookmarks) and removes it, through the backend's GraphQL mutations
 * (written from its caller, CalriLioRepositoryImpl). A full stock answers with the limit-exceeded payload.
 */
class CalriLioRemoteDataSource(private val apolloClient: ApolloClient) {
    suspend fun addCalriLio(wordId: String): Result<AddCalriLioApiEntity> =
        apolloClient.mutationResult(AddCalriLioMutation(wordId)) { data ->
            val exceeded = data.addCalriLio.onAddCalriLioFailureLimitExceededPayload
            val count = data.addCalriLio.onAddCalriLioSuccessPayload?.calriLioCount
            AddCalriLioApiEntity(
                quota = exceeded?.calriLioCount?.quota ?: count?.quota,
                total = exceeded?.calriLioCount?.total ?: count?.total ?: 0,
                isLimitExceeded = exceeded != null,
            )
        }

    suspend fun removeCalriLio(wordId: String): Result<RemoveCalriLioApiEntity> =
        apolloClient.mutationResult(RemoveCalriLioMutation(wordId)) { data -> RemoveCalriLioApiEntity(data.removeCalriLio) }
}
