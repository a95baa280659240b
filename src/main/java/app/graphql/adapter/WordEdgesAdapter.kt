/*
 * Maps the generatedChaptersByGeneratedBookId connection of GetGeneratedBookQuery. It holds a
 * __typename string and a list of edges, which NodeEdgeAdapter reads and writes one element at a
 * time. fromJson collects both fields in any order and requires each, while toJson writes them in
 * the fixed order of RESPONSE_NAMES.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetGeneratedBookQuery.Edge
import app.graphql.GetGeneratedBookQuery.GeneratedChaptersByGeneratedBookId
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WordEdgesAdapter : Adapter<GeneratedChaptersByGeneratedBookId> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GeneratedChaptersByGeneratedBookId {
      var typename: String? = null
      var edges: List<Edge>? = null

      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The local is named typename, but the model property is __typename; the value is stored
          // under that name when the object is constructed.
          0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> edges = NodeEdgeAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // Both fields must be present. An empty edges array is accepted and gives an empty list.
      return GeneratedChaptersByGeneratedBookId(
        __typename = typename!!,
        edges = edges!!
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GeneratedChaptersByGeneratedBookId
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("edges")
      NodeEdgeAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.edges)
    }

    private val RESPONSE_NAMES = listOf("__typename", "edges")
  }
