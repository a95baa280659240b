package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Both point totals are required integers; the loop stops at the first index outside 0..1.
 */
internal object TotalPointAdapter2 : b_2<GetPersonalizedToeicTaskQuery.WeeklyTaskProgress> {
  private val FIELD_NAMES = listOf("actualTotalPoint", "plannedTotalPoint")

  override fun b(reader: f_2, customScalarAdapters: q_2): GetPersonalizedToeicTaskQuery.WeeklyTaskProgress {
    var actualTotalPoint: Int? = null
    var plannedTotalPoint: Int? = null
    while (true) {
      when (reader.s1(FIELD_NAMES)) {
        0 -> actualTotalPoint = d_2.b.b(reader, customScalarAdapters)
        1 -> plannedTotalPoint = d_2.b.b(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent total throws here, so a progress object never holds a default zero.
    return GetPersonalizedToeicTaskQuery.WeeklyTaskProgress(
        actualTotalPoint = actualTotalPoint!!,
        plannedTotalPoint = plannedTotalPoint!!
    )
  }

  override fun a(writer: g_2, customScalarAdapters: q_2, value: GetPersonalizedToeicTaskQuery.WeeklyTaskProgress) {
    writer.p("actualTotalPoint")
    d_2.b.a(writer, customScalarAdapters, value.actualTotalPoint)
    writer.p("plannedTotalPoint")
    d_2.b.a(writer, customScalarAdapters, value.plannedTotalPoint)
  }
}
