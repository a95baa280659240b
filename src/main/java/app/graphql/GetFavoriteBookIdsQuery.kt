/*
 * Declares a GraphQL query that takes no variables and fetches the user's favorite book IDs as a
 * list of strings. Apollo builds the request from document() and id(), then decodes the reply
 * through adapter() into Data. Because equals and hashCode look only at the class, any two
 * instances count as the same operation, for example in caches.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.FavoriteBookIdsAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Takes no variables, so serializeVariables writes nothing and every instance is interchangeable.
 */
class GetFavoriteBookIdsQuery : Query<GetFavoriteBookIdsQuery.Data> {
  data class Data(
    val favoriteBookIds: List<String>,
  ) : Query.Data

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {}

  /**
   * The reply is read by FavoriteBookIdsAdapter wrapped with obj(), so Data is decoded from one
   * JSON object that holds favoriteBookIds.
   */
  override fun adapter(): Adapter<Data> = FavoriteBookIdsAdapter.obj()

  override fun id(): String = "7f19b8f117fbfbb49ce22f88412b464206e73a979b15621eaba2f805c2cfdb6e"

  override fun document(): String = Companion.document

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetFavoriteBookIds"

  /**
   * Compares classes only, and hashCode below also ignores instance state, which keeps the two
   * consistent: equal objects always share one hash.
   */
  override fun equals(other: Any?): Boolean = other != null && other::class == GetFavoriteBookIdsQuery::class

  override fun hashCode(): Int = GetFavoriteBookIdsQuery::class.hashCode()

  companion object {
    /**
     * GraphQL query document
     */
    val document: String
      get() = "query GetFavoriteBookIds { favoriteBookIds }"
  }
}
