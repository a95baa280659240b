package app.graphql.adapter

import app.graphql.GetLearningStatsForBookDetailQuery.DailyStats
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads one day of study statistics; studiedTimeMs is a Long read with d_2.e, while the counts are
 * Ints.
 */
object DailyTeldaVoAdapter : b_2<DailyStats> {
    private val RESPONSE_NAMES = listOf(
        "date",
        "wordCount",
        "questionCount",
        "studiedTimeMs"
    )

    override fun b(reader: f_2, customScalarAdapters: q_2): DailyStats {
        var date: String? = null
        var wordCount: Int? = null
        var questionCount: Int? = null
        var studiedTimeMs: Long? = null

        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> date = d_2.a.b(reader, customScalarAdapters)
                1 -> wordCount = d_2.b.b(reader, customScalarAdapters)
                2 -> questionCount = d_2.b.b(reader, customScalarAdapters)
                // A Long is used for milliseconds because large totals overflow an Int, which
                // holds about 24.8 days of milliseconds.
                3 -> studiedTimeMs = d_2.e.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // If date or any count is missing from the response, its !! throws.
        return DailyStats(
            date!!,
            wordCount!!,
            questionCount!!,
            studiedTimeMs!!
        )
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: DailyStats) {
        writer.p("date")
        d_2.a.a(writer, customScalarAdapters, value.date)
        writer.p("wordCount")
        d_2.b.a(writer, customScalarAdapters, value.wordCount)
        writer.p("questionCount")
        d_2.b.a(writer, customScalarAdapters, value.questionCount)
        writer.p("studiedTimeMs")
        d_2.e.a(writer, customScalarAdapters, value.studiedTimeMs)
    }
}
