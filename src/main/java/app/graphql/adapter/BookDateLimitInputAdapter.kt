package app.graphql.adapter

import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * This adapter only serialises the query variables bookId, date and limit; b rejects any attempt
 * to read them back.
 */
object BookDateLimitInputAdapter : b_2<GetBrimeTecStudiedWordsFromBookByDateQuery> {

    override fun b(reader: f_2, customScalarAdapters: q_2): GetBrimeTecStudiedWordsFromBookByDateQuery {
        error("Input type used in output position")
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: GetBrimeTecStudiedWordsFromBookByDateQuery) {

        writer.p("bookId")
        d_2.a.a(writer, customScalarAdapters, value.bookId)

        writer.p("date")
        d_2.a.a(writer, customScalarAdapters, value.date)

        writer.p("limit")
        // limit is written through d_2.b, the same wrapper that marks nullable fields elsewhere,
        // so a null limit is allowed.
        d_2.b.a(writer, customScalarAdapters, value.limit)
    }
}
