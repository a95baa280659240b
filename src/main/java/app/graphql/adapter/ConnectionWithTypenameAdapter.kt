/*
 * Converts the ForSchoolBooks connection between JSON and its model. It carries __typename as a
 * plain String next to pageInfo and edges, which go to PageInfoAdapter and NodeAdapter. Reading
 * accepts the three fields in any order, and writing emits them in the order of RESPONSE_NAMES.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetForSchoolBooksQuery.Edge
import app.graphql.GetForSchoolBooksQuery.ForSchoolBooks
import app.graphql.GetForSchoolBooksQuery.PageInfo
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ConnectionWithTypenameAdapter : Adapter<ForSchoolBooks> {
    /**
     * The index of each name here is what selectName returns and what the when branches in
     * fromJson match on.
     */
    private val RESPONSE_NAMES = listOf(
        "__typename",
        "pageInfo",
        "edges"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ForSchoolBooks {
        var typename: String? = null
        var pageInfo: PageInfo? = null
        var edges: List<Edge>? = null
        // A repeated name overwrites the earlier value; any index other than 0 to 2 ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> pageInfo = PageInfoAdapter.obj(false).fromJson(reader, customScalarAdapters)
                2 -> edges = NodeAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // All three fields are required: a missing __typename, pageInfo or edges makes the
        // matching !! throw NullPointerException.
        return ForSchoolBooks(
            typename!!,
            pageInfo!!,
            edges!!
        )
    }

    /**
     * Emits fields without beginObject or endObject, so the caller must already have an object
     * open.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ForSchoolBooks) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("pageInfo")
        PageInfoAdapter.obj(false).toJson(writer, customScalarAdapters, value.pageInfo)
        writer.name("edges")
        NodeAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.edges)
    }
}
