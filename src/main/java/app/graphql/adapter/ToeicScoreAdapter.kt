package app.graphql.adapter

import app.graphql.GetUserToeicPlanQuery.ToeicScore
import app.graphql.GetUserToeicPlanQuery.UserToeicPlan
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Reads the user's plan; examDate is read as a String, not a date type.
 */
object ToeicScoreAdapter : b_2<UserToeicPlan> {
    private val RESPONSE_NAMES = listOf(
        "id",
        "toeicScore",
        "examDate",
    )

    override fun b(reader: f_2, customScalarAdapters: q_2): UserToeicPlan {
        var id: String? = null
        var toeicScore: ToeicScore? = null
        var examDate: String? = null
        loop@ while (true) {
            when (reader.s1(RESPONSE_NAMES)) {
                0 -> id = d_2.a.b(reader, customScalarAdapters)
                // toeicScore is a nested object read with ScoreAdapter and is required.
                1 -> toeicScore = d_2.d(ScoreAdapter, false).b(reader, customScalarAdapters)
                2 -> examDate = d_2.a.b(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // All three fields must be present, or the !! throws.
        return UserToeicPlan(
            id!!,
            toeicScore!!,
            examDate!!,
        )
    }

    override fun a(writer: g_2, customScalarAdapters: q_2, value: UserToeicPlan) {
        writer.p("id")
        d_2.a.a(writer, customScalarAdapters, value.id)
        writer.p("toeicScore")
        d_2.d(ScoreAdapter, false).a(writer, customScalarAdapters, value.toeicScore)
        writer.p("examDate")
        d_2.a.a(writer, customScalarAdapters, value.examDate)
    }
}
