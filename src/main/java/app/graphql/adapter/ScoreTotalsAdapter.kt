package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for a pair of required integer totals.
 */
object ScoreTotalsAdapter : b_2<GetPersonalizedToeicTaskQuery.SkillCheckSummaryProgress> {
    private val RESPONSE_NAMES = listOf("actualTotalPoint", "plannedTotalPoint")

    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): app.graphql.GetPersonalizedToeicTaskQuery.SkillCheckSummaryProgress {
        var actualTotalPoint: kotlin.Int? = null
        var plannedTotalPoint: kotlin.Int? = null
        while (true) {
            // Index 0 and 1 follow the order of RESPONSE_NAMES; any other key ends the read.
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> actualTotalPoint = d_2.b.b(reader, customScalarAdapters)
                1 -> plannedTotalPoint = d_2.b.b(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both totals must be present, or the !! throws NullPointerException.
        return app.graphql.GetPersonalizedToeicTaskQuery.SkillCheckSummaryProgress(
            actualTotalPoint = actualTotalPoint!!,
            plannedTotalPoint = plannedTotalPoint!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: GetPersonalizedToeicTaskQuery.SkillCheckSummaryProgress
    ) {
        // Writes both totals in the same order used when reading.
        writer.p("actualTotalPoint")
        d_2.b.a(writer, customScalarAdapters, value.actualTotalPoint)
        writer.p("plannedTotalPoint")
        d_2.b.a(writer, customScalarAdapters, value.plannedTotalPoint)
    }
}
