/*
 * Wraps Apollo mutation and query execution in Kotlin Result values, so callers get either the
 * mapped data or a failure. Both functions take the same path: they execute the operation, turn a
 * thrown exception into a failure, turn GraphQL errors into ApolloResponseErrorsException, and
 * call block only when data is present.
 */
package app.graphql

import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.exception.ApolloHttpException
import link.mikan.mikanandroid.graphql.exception.ApolloResponseErrorsException
import link.mikan.mikanandroid.graphql.exception.ApolloResponseNotFoundException

suspend fun <D : Mutation.Data, R> ApolloClient.mutationResult(
    mutation: Mutation<D>,
    block: (D) -> R,
): Result<R> {
    val response = runCatching { this.mutation(mutation).execute() }
        // Close the body of an HTTP error before returning the failure
        .onFailure { (it as? ApolloHttpException)?.body?.use { it.close() } }
        .getOrElse { return Result.failure(it) }
    // Errors take priority over partial data, so block is not called whenever errors exist. A null
    // errors list is passed on as an empty list.
    if (response.hasErrors()) {
        return Result.failure(ApolloResponseErrorsException(response.errors ?: emptyList()))
    }
    // A response with neither errors nor data becomes ApolloResponseNotFoundException. An
    // exception thrown by block is not caught here.
    return response.data?.let { Result.success(block(it)) }
        ?: Result.failure(ApolloResponseNotFoundException())
}

suspend fun <D : Query.Data, R> ApolloClient.queryResult(
    query: Query<D>,
    block: (D) -> R,
): Result<R> {
    val response = runCatching { this.query(query).execute() }
        // Close the body of an HTTP error before returning the failure
        .onFailure { (it as? ApolloHttpException)?.body?.use { it.close() } }
        .getOrElse { return Result.failure(it) }
    if (response.hasErrors()) {
        return Result.failure(ApolloResponseErrorsException(response.errors ?: emptyList()))
    }
    return response.data?.let { Result.success(block(it)) }
        ?: Result.failure(ApolloResponseNotFoundException())
}
