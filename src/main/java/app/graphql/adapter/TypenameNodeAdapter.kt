/*
 * Converts GetBookDetailInfoQuery.Edge, which carries a __typename string and a node object. The
 * node goes through GetBookDetailInfoTypenameWrapperAdapter with obj(true) for both reading and
 * writing. __typename is a plain string kept in the Kotlin property of the same name.
 */
package app.graphql.adapter

import app.graphql.GetBookDetailInfoQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object TypenameNodeAdapter : Adapter<GetBookDetailInfoQuery.Edge> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetBookDetailInfoQuery.Edge {
        var typename: String? = null
        var node: GetBookDetailInfoQuery.Node? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) holds the entire node in memory before
                // GetBookDetailInfoTypenameWrapperAdapter reads it.
                1 -> node = GetBookDetailInfoTypenameWrapperAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Both __typename and node are required; either one missing makes its !! throw
        // NullPointerException.
        return GetBookDetailInfoQuery.Edge(
                __typename = typename!!,
                node = node!!
        )
    }

    /**
     * The edge is written with __typename first and then node, in the same order as
     * RESPONSE_NAMES.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetBookDetailInfoQuery.Edge) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        writer.name("node")
        GetBookDetailInfoTypenameWrapperAdapter.obj(true).toJson(writer, customScalarAdapters, value.node)
    }

    private val RESPONSE_NAMES = listOf(
            "__typename",
            "node"
    )
}
