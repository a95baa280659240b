package app.graphql.adapter

import app.graphql.UserTOEICSkillReportQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for a per-part listening percentage. Both percentages are read and written as doubles.
 */
object ProgressPartAdapter : b_2<UserTOEICSkillReportQuery.UsualListeningCorrectPercentage> {
    override fun b(
        reader: f_2,
        customScalarAdapters: q_2
    ): UserTOEICSkillReportQuery.UsualListeningCorrectPercentage {
        var part: String? = null
        var actualPercentage: Double? = null
        var goalPercentage: Double? = null
        while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> part = d_2.a.b(reader, customScalarAdapters)
                1 -> actualPercentage = d_2.c.b(reader, customScalarAdapters)
                2 -> goalPercentage = d_2.c.b(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing part or percentage throws NullPointerException. No default of zero is used.
        return UserTOEICSkillReportQuery.UsualListeningCorrectPercentage(
            part = part!!,
            actualPercentage = actualPercentage!!,
            goalPercentage = goalPercentage!!
        )
    }

    override fun a(
        writer: g_2,
        customScalarAdapters: q_2,
        value: UserTOEICSkillReportQuery.UsualListeningCorrectPercentage
    ) {
        writer.p("part")
        d_2.a.a(writer, customScalarAdapters, value.part)
        writer.p("actualPercentage")
        d_2.c.a(writer, customScalarAdapters, value.actualPercentage)
        writer.p("goalPercentage")
        d_2.c.a(writer, customScalarAdapters, value.goalPercentage)
    }

    /**
     * The index of each name here must match its branch in b: 0 part, 1 actual, 2 goal.
     */
    private val RESPONSE_NAMES = listOf("part", "actualPercentage", "goalPercentage")
}
