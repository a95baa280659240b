package app.graphql.adapter

import app.graphql.LearningStatsQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object WordCountAdapter2 : b_2<LearningStatsQuery.Daily> {
    /**
     * The single entry gives index 0; any other index ends the object.
     */
    private val FIELD_NAMES = listOf("wordCount")
    override fun b(reader: f_2, customScalarAdapters: q_2): LearningStatsQuery.Daily {
        var wordCount: Int? = null
        while (true) {
            when (reader.s1(FIELD_NAMES)) {
                0 -> wordCount = d_2.b.b(reader, customScalarAdapters)
                else -> {
                    // wordCount is required, so an absent count throws here rather than defaulting
                    // to zero.
                    return LearningStatsQuery.Daily(
                        wordCount = wordCount!!
                    )
                }
            }
        }
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: LearningStatsQuery.Daily
    ) {
        writer.p("wordCount")
        d_2.b.a(writer, customScalarAdapters, value.wordCount)
    }
}
