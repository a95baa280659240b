package app.graphql.adapter

import app.graphql.GetLearningStatsForBookDetailQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Maps the word counts "total" and "remembered" for a book.
 */
object ProgressCountsAdapter : b_2<GetLearningStatsForBookDetailQuery.WordStats> {

    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): GetLearningStatsForBookDetailQuery.WordStats {
        var total: Int? = null
        var remembered: Int? = null

        loop@ while (true) {
            // Index 0 is "total" and 1 is "remembered", following RESPONSE_NAMES.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> total = d_2.b.b(reader, customScalarAdapters)
                1 -> remembered = d_2.b.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Throws if either count was absent from the object.
        return GetLearningStatsForBookDetailQuery.WordStats(
            total = total!!,
            remembered = remembered!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetLearningStatsForBookDetailQuery.WordStats
    ) {
        writer.p("total")
        d_2.b.a(writer, customScalarAdapters, value.total)
        writer.p("remembered")
        d_2.b.a(writer, customScalarAdapters, value.remembered)
    }

    private val RESPONSE_NAMES = listOf("total", "remembered")
}
