/*
 * Decodes one edge of the by-tag connection, whose only field is node. The node object goes to
 * PublishedBookAdapter through obj(true), which buffers the object so the inner adapter can rewind
 * over it. toJson writes the node back the same way.
 */
package app.graphql.adapter

import app.graphql.BooksByTagIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object BooksByTagIdNodeAdapter : Adapter<BooksByTagIdQuery.Edge> {
    private val RESPONSE_NAMES = listOf(
        "node",
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): BooksByTagIdQuery.Edge {
        var node: BooksByTagIdQuery.Node? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> node = PublishedBookAdapter.obj(true).fromJson(
                    reader,
                    customScalarAdapters
                )
                else -> break
            }
        }
        // An edge without a node key throws at node!!.
        return BooksByTagIdQuery.Edge(
            node = node!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BooksByTagIdQuery.Edge
    ) {
        writer.name("node")
        PublishedBookAdapter.obj(true)
            .toJson(writer, customScalarAdapters, value.node)
    }
}
