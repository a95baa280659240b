/*
 * Maps the Data root of WordItems, whose only field searchPublishedBooks is an Edges object.
 * EdgesAdapter, wrapped in obj(), converts that object in both directions.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.WordItems.Data
import app.graphql.WordItems.Edges
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SearchPublishedBooksAdapter : Adapter<Data> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var searchPublishedBooks: Edges? = null
    // Reading goes on while selectName returns 0 and stops on any other value, and a repeated key
    // overwrites the Edges read earlier.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> searchPublishedBooks = EdgesAdapter.obj().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // An absent searchPublishedBooks leaves the variable null, so !! throws NullPointerException.
    return Data(
      searchPublishedBooks = searchPublishedBooks!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: Data
  ) {
    writer.name("searchPublishedBooks")
    EdgesAdapter.obj().toJson(writer, customScalarAdapters, value.searchPublishedBooks)
  }

  private val RESPONSE_NAMES: List<String> = listOf("searchPublishedBooks")
}
