/*
 * Reads and writes one edge of GetGeneratedBookQuery: its "__typename" string and its "node"
 * object. The node is handled by GetGeneratedBookTypedFragmentAdapter behind a buffered obj(true)
 * wrapper. toJson writes "__typename" before "node", while fromJson accepts them in either order.
 */
package app.graphql.adapter

import app.graphql.GetGeneratedBookQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object NodeEdgeAdapter : Adapter<GetGeneratedBookQuery.Edge> {
    private val RESPONSE_NAMES = listOf(
        "__typename",
        "node"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetGeneratedBookQuery.Edge {
        var typename: String? = null
        var node: GetGeneratedBookQuery.Node? = null
        // A result other than 0 or 1, as at the end of the edge object, ends the loop. A repeated
        // key keeps its last value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // The true flag passes the node's own typename through to GetGeneratedBookTypedFragmentAdapter
                // with the rest of the node.
                1 -> node = GetGeneratedBookTypedFragmentAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both keys are required; a missing one leaves its variable null and !! throws a
        // NullPointerException.
        return GetGeneratedBookQuery.Edge(
            __typename = typename!!,
            node = node!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetGeneratedBookQuery.Edge
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("node")
        GetGeneratedBookTypedFragmentAdapter.obj(true).toJson(writer, customScalarAdapters, value.node)
    }
}
