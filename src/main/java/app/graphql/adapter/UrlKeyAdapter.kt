/*
 * Maps the ListBooksUrl result of the list-books URL query, a required url string and a required
 * key string, between JSON and the model. Both fields go through StringAdapter. Reading accepts
 * them in either order, while writing always puts url first.
 */
package app.graphql.adapter

import app.graphql.GetListBooksUrlQuery.ListBooksUrl
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UrlKeyAdapter : Adapter<ListBooksUrl> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ListBooksUrl {
    var url: String? = null
    var key: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> key = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // For {"key":"k","url":"u"}, selectName returns 1, then 0, then ends the loop, giving
    // ListBooksUrl(url = "u", key = "k"); a missing field throws NullPointerException.
    return ListBooksUrl(
      url = url!!,
      key = key!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: ListBooksUrl) {
    writer.name("url")
    StringAdapter.toJson(writer, customScalarAdapters, value.url)
    writer.name("key")
    StringAdapter.toJson(writer, customScalarAdapters, value.key)
  }

  private val RESPONSE_NAMES = listOf("url", "key")
}
