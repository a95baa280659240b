package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery.DailySkillCheckProgress
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads the actual and planned skill-check points; both are required Ints.
 */
object TotalPointAdapter3 : b_2<DailySkillCheckProgress> {
    private val RESPONSE_NAMES = listOf(
        "actualTotalPoint",
        "plannedTotalPoint",
    )

    override fun b(reader: f_2, customScalarAdapters: q_2): DailySkillCheckProgress {
        var actualTotalPoint: Int? = null
        var plannedTotalPoint: Int? = null
        // Any field not in RESPONSE_NAMES ends the loop, leaving the remaining variables unset.
        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> actualTotalPoint = d_2.b.b(reader, customScalarAdapters)
                1 -> plannedTotalPoint = d_2.b.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // The two points are passed by position, so swapping the constructor's parameters would
        // swap actual and planned.
        return DailySkillCheckProgress(
            actualTotalPoint!!,
            plannedTotalPoint!!
        )
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: DailySkillCheckProgress) {
        writer.p("actualTotalPoint")
        d_2.b.a(writer, customScalarAdapters, value.actualTotalPoint)
        writer.p("plannedTotalPoint")
        d_2.b.a(writer, customScalarAdapters, value.plannedTotalPoint)
    }
}
