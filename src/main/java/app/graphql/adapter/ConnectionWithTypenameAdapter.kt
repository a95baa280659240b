package app.graphql.adapter

import app.graphql.GetForSchoolBooksQuery.Edge
import app.graphql.GetForSchoolBooksQuery.ForSchoolBooks
import app.graphql.GetForSchoolBooksQuery.PageInfo
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads and writes one ForSchoolBooks connection object; the position of each name in
 * RESPONSE_NAMES is the branch number used while reading.
 */
object ConnectionWithTypenameAdapter : b_2<ForSchoolBooks> {
    private val RESPONSE_NAMES = listOf(
        "__typename",
        "pageInfo",
        "edges"
    )

    override fun b(reader: f_2, customScalarAdapters: q_2): ForSchoolBooks {
        var typename: String? = null
        var pageInfo: PageInfo? = null
        var edges: List<Edge>? = null
        while (true) {
            // s1 returns the index of the next known field name, and any other value ends the
            // loop.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> typename = d_2.a.b(reader, customScalarAdapters)
                1 -> pageInfo = d_2.d(PageInfoAdapter, false).b(reader, customScalarAdapters)
                2 -> edges = d_2.a(d_2.d(NodeAdapter, false)).b(reader, customScalarAdapters)
                else -> break
            }
        }

        // A field missing from the response leaves its variable null, so the !! throws a
        // NullPointerException.
        return ForSchoolBooks(
            typename!!,
            pageInfo!!,
            edges!!
        )
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: ForSchoolBooks) {
        writer.p("__typename")
        d_2.a.a(writer, customScalarAdapters, value.typename)
        writer.p("pageInfo")
        d_2.d(PageInfoAdapter, false).a(writer, customScalarAdapters, value.pageInfo)
        writer.p("edges")
        d_2.a(d_2.d(NodeAdapter, false)).a(writer, customScalarAdapters, value.edges)
    }
}
