/*
 * Signals a GraphQL response with null data, using a default message.
 */
package link.mikan.mikanandroid.graphql.exception

import com.apollographql.apollo3.exception.ApolloException

class ApolloResponseNotFoundException(
  override val message: String = "GraphQL response data is null",
) : ApolloException()
