package app.graphql.adapter

import apollo.Adapter
import apollo.Adapters
import apollo.CustomScalarAdapters
import app.graphql.WordItems
import json.JsonReader
import json.JsonWriter

/**
 * Reads and writes the edges list of WordItems; each element is a Node object parsed by
 * NodeAdapter3.
 */
object EdgesAdapter : Adapter<WordItems.Edges> {
  private val FIELD_NAMES = listOf("edges")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WordItems.Edges {
    var _edges: List<WordItems.Node>? = null
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        // The list is required, but an empty array is accepted.
        0 -> _edges = Adapters.list(Adapters.obj(NodeAdapter3)).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing edges key throws at the !! operator.
    return WordItems.Edges(
      edges = _edges!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: WordItems.Edges) {
    writer.name("edges")
    Adapters.list(Adapters.obj(NodeAdapter3)).toJson(writer, customScalarAdapters, value.edges)
  }
}
