package app.graphql.adapter

import app.graphql.GetAnnouncementsQuery.Announcements
import app.graphql.GetAnnouncementsQuery.Edge
import app.graphql.GetAnnouncementsQuery.PageInfo
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads the announcements connection, which has no __typename, unlike
 * ConnectionWithTypenameAdapter.
 */
object ConnectionAdapter : b_2<Announcements> {
    private val RESPONSE_NAMES = listOf(
        "pageInfo",
        "edges"
    )

    override fun b(reader: f_2, customScalarAdapters: q_2): Announcements {
        var pageInfo: PageInfo? = null
        var edges: List<Edge>? = null
        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> pageInfo = d_2.d(PageInfoAdapter2, false).b(reader, customScalarAdapters)
                // Each edge goes through NodeAdapter2, and both the list and its items are
                // required.
                1 -> edges = d_2.a(d_2.d(NodeAdapter2, false)).b(reader, customScalarAdapters)
                else -> break
            }
        }

        // If pageInfo or edges is missing, the !! throws.
        return Announcements(
            pageInfo!!,
            edges!!
        )
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: Announcements) {
        writer.p("pageInfo")
        d_2.d(PageInfoAdapter2, false).a(writer, customScalarAdapters, value.pageInfo)
        writer.p("edges")
        d_2.a(d_2.d(NodeAdapter2, false)).a(writer, customScalarAdapters, value.edges)
    }
}
