package app.graphql.adapter

import app.graphql.GetGeneratedBookQuery.Edge
import app.graphql.GetGeneratedBookQuery.GeneratedChapters
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Connection-style page of chapters, kept together with its GraphQL type name.
 */
object WordEdgesAdapter : b_2<GeneratedChapters> {
    override fun b(reader: f_2, customScalarAdapters: q_2): GeneratedChapters {
      var typename: String? = null
      var edges: List<Edge>? = null

      loop@ while (true) {
        when (reader.s1(RESPONSE_NAMES)) {
          0 -> typename = d_2.a.b(reader, customScalarAdapters)
          // Edges are a required list of objects whose elements cannot be null.
          1 -> edges = d_2.a(d_2.c(NodeEdgeAdapter, false)).b(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // Both fields are required, and a missing one throws here.
      return GeneratedChapters(
        typename = typename!!,
        edges = edges!!
      )
    }

    override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: GeneratedChapters
    ) {
      // "__typename" is written first to match the order in RESPONSE_NAMES.
      writer.p("__typename")
      d_2.a.a(writer, customScalarAdapters, value.typename)
      writer.p("edges")
      d_2.a(d_2.c(NodeEdgeAdapter, false)).a(writer, customScalarAdapters, value.edges)
    }

    private val RESPONSE_NAMES = listOf("__typename", "edges")
  }
