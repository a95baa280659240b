/*
 * Defines an Apollo GraphQL query with no variables that fetches one listBooksUrl object holding a
 * url and a key. It also defines the classes the answer is parsed into through
 * ListBooksUrlAdapter.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.ListBooksUrlAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter

class GetListBooksUrlQuery : Query<GetListBooksUrlQuery.Data> {
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // This query has no variables to write.
  }

  override fun adapter(): Adapter<Data> = ListBooksUrlAdapter.obj(false)

  override fun id(): String = "7fa909a94cf56da616552e971b6a31d22276e3e4179a830b8a4c74d745ab6f9a"

  override fun document(): String = Companion.document()

  override fun equals(other: Any?): Boolean {
    // With no variables, every instance equals every other one, since only the runtime class is
    // compared. A null other yields null on the left, which differs from the class, so the result
    // is false.
    return other?.javaClass == GetListBooksUrlQuery::class.java
  }

  override fun hashCode(): Int {
    // Hashing by the class object gives all instances one shared hash, which keeps it consistent
    // with equals.
    return GetListBooksUrlQuery::class.hashCode()
  }

  override fun rootField() = operationRootField("Query")
  override fun name(): String = "GetListBooksUrl"

  companion object {
    fun document(): String = "query GetListBooksUrl { listBooksUrl { url key } }"
  }

  class Data(
    val listBooksUrl: ListBooksUrl
  ) : Query.Data {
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
   * Both url and key are non-null Strings, so a response lacking either cannot be represented by
   * this class.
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
