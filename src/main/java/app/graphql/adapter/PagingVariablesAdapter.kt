package app.graphql.adapter

import app.graphql.GetForSchoolBooksQuery
import f4.E_2
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Serializes the query's variables only; the query is never built from a reader.
 */
object PagingVariablesAdapter : b_2<GetForSchoolBooksQuery> {

    override fun b(reader: f_2, customScalarAdapters: q_2): GetForSchoolBooksQuery {
        // Always throws, because a variables object is only ever written, never parsed.
        error("Input type used in output position")
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: GetForSchoolBooksQuery) {
        writer.p("first")
        d_2.b.a(writer, customScalarAdapters, value.first)
        // "after" is only written when a value was supplied
        if (value.after is E_2.c_2) {
            writer.p("after")
            d_2.e(d_2.i).a(writer, customScalarAdapters, value.after)
        }
    }
}
