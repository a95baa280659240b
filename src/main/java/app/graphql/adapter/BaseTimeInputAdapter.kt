package app.graphql.adapter

import app.graphql.GetLearningStatsForBookDetailQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * This type is only ever serialized, so reading throws.
 */
object BaseTimeInputAdapter : b_2<GetLearningStatsForBookDetailQuery> {
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetLearningStatsForBookDetailQuery {
        throw IllegalStateException("Input type used in output position")
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetLearningStatsForBookDetailQuery
    ) {
        // Writes a single field, baseTime, with the string adapter.
        writer.p("baseTime")
        d_2.a.a(writer, customScalarAdapters, value.baseTime)
    }
}
