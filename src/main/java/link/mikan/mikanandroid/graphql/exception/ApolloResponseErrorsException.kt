/*
 * Wraps GraphQL response errors in an ApolloException, taking its message from the first error or
 * a fixed fallback.
 */
package link.mikan.mikanandroid.graphql.exception

import com.apollographql.apollo3.api.Error
import com.apollographql.apollo3.exception.ApolloException

class ApolloResponseErrorsException(
  private val errors: List<Error>,
  override val message: String = errors.firstOrNull()?.message ?: "Unknown GraphQL Error",
) : ApolloException()
