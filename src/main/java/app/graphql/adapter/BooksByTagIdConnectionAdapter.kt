/*
 * Decodes the paginated by-tag book list, made of a pageInfo object and an edges array. Each part
 * is delegated to its own adapter wrapped with obj(), and edges is wrapped with list() as well.
 * This adapter therefore only routes the keys and checks that both were present.
 */
package app.graphql.adapter

import app.graphql.BooksByTagIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object BooksByTagIdConnectionAdapter : Adapter<BooksByTagIdQuery.BooksByTagId> {
    /**
     * Index 0 is pageInfo and index 1 is edges in the when below.
     */
    val RESPONSE_NAMES = listOf("pageInfo", "edges")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BooksByTagIdQuery.BooksByTagId {
        var pageInfo: BooksByTagIdQuery.PageInfo? = null
        var edges: List<BooksByTagIdQuery.Edge>? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> pageInfo = BooksByTagIdPageInfoAdapter.obj().fromJson(reader, customScalarAdapters)
                // Each element of the edges array is an object decoded by BooksByTagIdNodeAdapter; an empty
                // array yields an empty list, but a null list or element fails.
                1 -> edges = BooksByTagIdNodeAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both keys are required; for example, a response with edges but no pageInfo throws at
        // pageInfo!!.
        return BooksByTagIdQuery.BooksByTagId(pageInfo = pageInfo!!, edges = edges!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BooksByTagIdQuery.BooksByTagId,
    ) {
        // Writes pageInfo before edges, matching RESPONSE_NAMES, into an object the caller has
        // opened.
        writer.name("pageInfo")
        BooksByTagIdPageInfoAdapter.obj().toJson(writer, customScalarAdapters, value.pageInfo)
        writer.name("edges")
        BooksByTagIdNodeAdapter.obj().list().toJson(writer, customScalarAdapters, value.edges)
    }
}
