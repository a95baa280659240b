package app.graphql.adapter

import app.graphql.GetUserToeicPlanQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * readingScore and listeningScore use the adapter that permits null, while goalTotalScore uses the
 * non-null one.
 */
internal object ScoreAdapter : b_2<GetUserToeicPlanQuery.ToeicScore> {
  private val FIELD_NAMES = listOf("readingScore", "listeningScore", "goalTotalScore")

  override fun b(reader: f_2, customScalarAdapters: q_2): GetUserToeicPlanQuery.ToeicScore {
    var readingScore: Int? = null
    var listeningScore: Int? = null
    var goalTotalScore: Int? = null
    while (true) {
      when (reader.s1(FIELD_NAMES)) {
        0 -> readingScore = d_2.k.b(reader, customScalarAdapters)
        1 -> listeningScore = d_2.k.b(reader, customScalarAdapters)
        2 -> goalTotalScore = d_2.b.b(reader, customScalarAdapters)
        else -> break
      }
    }
    // Only goalTotalScore is forced with `!!`; the two section scores stay null when absent.
    return GetUserToeicPlanQuery.ToeicScore(
        readingScore = readingScore,
        listeningScore = listeningScore,
        goalTotalScore = goalTotalScore!!
    )
  }

  override fun a(writer: g_2, customScalarAdapters: q_2, value: GetUserToeicPlanQuery.ToeicScore) {
    writer.p("readingScore")
    d_2.k.a(writer, customScalarAdapters, value.readingScore)
    writer.p("listeningScore")
    d_2.k.a(writer, customScalarAdapters, value.listeningScore)
    writer.p("goalTotalScore")
    d_2.b.a(writer, customScalarAdapters, value.goalTotalScore)
  }
}
