package link.mikan.mikanandroid.graphql.exception

import api.ApiError
import com.apollographql.apollo3.exception.ApolloException

class ApolloResponseErrorsException(
  private val errors: List<ApiError>,
  override val message: String = errors.firstOrNull()?.message ?: "Unknown GraphQL Error",
) : ApolloException()
