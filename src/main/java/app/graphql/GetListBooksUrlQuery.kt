package app.graphql

import app.graphql.adapter.ListBooksUrlAdapter
import f4.G_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.g_2

/**
 * Query with no variables, so every instance is interchangeable.
 */
class GetListBooksUrlQuery : G_2<GetListBooksUrlQuery.Data> {
  override fun a(writer: g_2, customScalarAdapters: q_2) {
    // This query has no variables to write.
  }

  override fun b(): b_2<Data> = d_2.d(ListBooksUrlAdapter, false)

  override fun c(): String = "7fa909a94cf56da616552e971b6a31d22276e3e4179a830b8a4c74d745ab6f9a"

  override fun d(): String = Companion.document()

  override fun equals(other: Any?): Boolean {
    // Equality is by exact runtime class, so any two instances are equal and null is not.
    return other?.javaClass == GetListBooksUrlQuery::class.java
  }

  override fun hashCode(): Int {
    // Hashes the class itself, consistent with class-based equality.
    return GetListBooksUrlQuery::class.hashCode()
  }

  override fun name(): String = "GetListBooksUrl"

  companion object {
    /**
     * Selects url and key together in one request.
     */
    fun document(): String = "query GetListBooksUrl { listBooksUrl { url key } }"
  }

  class Data(
    val listBooksUrl: ListBooksUrl
  ) : G_2.a_2 {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      if (listBooksUrl != other.listBooksUrl) return false

      return true
    }

    override fun hashCode(): Int {
       var result = listBooksUrl.hashCode()
      return result
    }

    override fun toString(): String = "Data(listBooksUrl=$listBooksUrl)"
  }

  /**
   * url and key arrive as a pair; equality and hashing cover both.
   */
  class ListBooksUrl(
    val url: String,
    val key: String
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ListBooksUrl) return false

      if (url != other.url) return false
      if (key != other.key) return false

      return true
    }

    override fun hashCode(): Int {
       var result = url.hashCode()
      result = 31 * result + key.hashCode()
      return result
    }

    override fun toString(): String = "ListBooksUrl(url=$url, key=$key)"
  }
}
