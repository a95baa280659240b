package app.graphql.adapter

import app.graphql.GetAnnouncementsQuery
import f4.E_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Serializes the announcements query's paging variables.
 */
object CursorVariablesAdapter : b_2<GetAnnouncementsQuery> {

    override fun b(reader: f_2, customScalarAdapters: q_2): GetAnnouncementsQuery {
        // Always throws, since the variables are only written.
        error("Input type used in output position")
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: GetAnnouncementsQuery) {
        writer.p("first")
        d_2.b.a(writer, customScalarAdapters, value.first)
        // "after" is only written when a value was supplied
        if (value.after is E_2.c_2) {
            writer.p("after")
            d_2.e(d_2.i).a(writer, customScalarAdapters, value.after)
        }
    }
}
