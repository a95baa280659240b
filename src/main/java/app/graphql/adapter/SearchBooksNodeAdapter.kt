/*
 * Converts a WordItems.Edge, which holds one node, by handing the node to BookRefAdapter through
 * an obj(true) wrapper for both reading and writing.
 */
package app.graphql.adapter

import app.graphql.WordItems
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Response parser for [WordItems]
 */
object SearchBooksNodeAdapter : Adapter<WordItems.Edge> {

  override fun fromJson(reader : JsonReader, customScalarAdapters : CustomScalarAdapters) : WordItems.Edge {
    var node : WordItems.Node? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) asks the object wrapper to buffer the node's JSON object before BookRefAdapter
        // reads it.
        0    -> node = BookRefAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A missing node field throws a NullPointerException here.
    return WordItems.Edge(node = node!!)
  }

  override fun toJson(
    writer      : JsonWriter,
    customScalarAdapters : CustomScalarAdapters,
    value   : WordItems.Edge
  ) {
    writer.name("node")
    BookRefAdapter.obj(true).toJson(writer, customScalarAdapters, value.node)
  }

  /**
   * Initialized with the object before any call, even though it is declared last.
   */
  private val RESPONSE_NAMES = listOf("node")
}
