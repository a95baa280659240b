/*
 * Maps one edge of the for-school books query to and from JSON. An edge is an object holding a
 * single node, and the node itself is delegated to ForSchoolBookAdapter.
 */
package app.graphql.adapter

import app.graphql.GetForSchoolBooksQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object NodeAdapter : Adapter<GetForSchoolBooksQuery.Edge> {
    private val FIELD_NAMES = listOf(
        "node"
    )
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetForSchoolBooksQuery.Edge {
        var node: GetForSchoolBooksQuery.Node? = null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // obj(true) has the library buffer the node object before ForSchoolBookAdapter
                // reads it. toJson uses the same wrapper, so both directions agree.
                0 -> node =
                    ForSchoolBookAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing node leaves the local null and the !! throws, so every decoded Edge carries a
        // node.
        return GetForSchoolBooksQuery.Edge(
            node = node!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetForSchoolBooksQuery.Edge
    ) {
        writer.name("node")
        ForSchoolBookAdapter.obj(true).toJson(
            writer, customScalarAdapters,
            value.node
        )
    }
}
