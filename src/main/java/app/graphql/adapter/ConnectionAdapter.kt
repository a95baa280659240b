/*
 * Converts an announcements connection between JSON and an Announcements value. pageInfo goes
 * through GetAnnouncementsPageInfoAdapter and each edge through GetAnnouncementsNodeAdapter.
 * fromJson collects fields in whatever order the reader yields them and builds the result only
 * after the loop ends; toJson writes both fields back in a fixed order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetAnnouncementsQuery.Announcements
import app.graphql.GetAnnouncementsQuery.Edge
import app.graphql.GetAnnouncementsQuery.PageInfo
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ConnectionAdapter : Adapter<Announcements> {
    /**
     * selectName returns a position in this list, so the when branches in fromJson depend on this
     * order.
     */
    private val RESPONSE_NAMES = listOf(
        "pageInfo",
        "edges"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Announcements {
        var pageInfo: PageInfo? = null
        var edges: List<Edge>? = null
        // A name seen twice is assigned twice, so the later value wins; any result other than 0 or
        // 1 ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> pageInfo = GetAnnouncementsPageInfoAdapter.obj(false).fromJson(reader, customScalarAdapters)
                // Each edge goes through GetAnnouncementsNodeAdapter, and both the list and its items are
                // required.
                1 -> edges = GetAnnouncementsNodeAdapter.obj(false).list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If either field never arrived, the !! throws NullPointerException instead of building a
        // partial object.
        return Announcements(
            pageInfo!!,
            edges!!
        )
    }

    /**
     * Writes names and values only; opening and closing the enclosing JSON object is left to the
     * caller.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Announcements) {
        writer.name("pageInfo")
        GetAnnouncementsPageInfoAdapter.obj(false).toJson(writer, customScalarAdapters, value.pageInfo)
        writer.name("edges")
        GetAnnouncementsNodeAdapter.obj(false).list().toJson(writer, customScalarAdapters, value.edges)
    }
}
