package app.graphql

import app.graphql.adapter.FavoriteBookIdsAdapter
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.g_2

/**
 * Takes no variables, so a() writes nothing and every instance is interchangeable.
 */
class GetFavoriteBookIdsQuery : G_2<GetFavoriteBookIdsQuery.Data> {
  data class Data(
    val favoriteBookIds: List<String>,
  ) : G_2.a_2

  override fun a(writer: g_2, customScalarAdapters: q_2) {}

  override fun b(): b_2<Data> = d_2.d(FavoriteBookIdsAdapter)

  override fun c(): String = "7f19b8f117fbfbb49ce22f88412b464206e73a979b15621eaba2f805c2cfdb6e"

  override fun d(): String = Companion.document

  override fun name(): String = "GetFavoriteBookIds"

  /**
   * Any two instances are equal and share one hash, since the class holds no state.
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
