/*
 * Wraps the single required edges array of WordItems. Each element is read and written as a nested
 * JSON object by SearchBooksNodeAdapter, and the list keeps the array's order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.graphql.WordItems
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes the edges list of WordItems; each element is a Node object parsed by
 * SearchBooksNodeAdapter.
 */
object EdgesAdapter : Adapter<WordItems.Edges> {
  private val FIELD_NAMES = listOf("edges")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WordItems.Edges {
    var _edges: List<WordItems.Edge>? = null
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        // obj() opens and closes each element's object around SearchBooksNodeAdapter, and list()
        // applies that to every array element, so an empty array gives an empty list.
        0 -> _edges = SearchBooksNodeAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return WordItems.Edges(
      edges = _edges!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WordItems.Edges) {
    writer.name("edges")
    SearchBooksNodeAdapter.obj().list().toJson(writer, customScalarAdapters, value.edges)
  }
}
