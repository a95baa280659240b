package app.graphql.adapter

import app.graphql.GetStudyDataQuery.QuestionCount
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object RememberedCountsAdapter : b_2<QuestionCount> {
  /**
   * Index in this list is what the reader's field match returns, so the order must match the
   * branches below.
   */
  private val RESPONSE_NAMES =
    listOf(
      "total",
      "remembered",
    )

  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): QuestionCount {
    var total: Int? = null
    var remembered: Int? = null

    // Loops until the reader reports a field not in the list, then stops; fields may arrive in any
    // order.
    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> {
          total = d_2.b.b(reader, customScalarAdapters)
        }
        1 -> {
          remembered = d_2.b.b(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // A missing "total" or "remembered" throws here instead of yielding a partial count.
    return QuestionCount(
      total = total!!,
      remembered = remembered!!,
    )
  }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: QuestionCount,
  ) {
    writer.p("total")
    d_2.b.a(writer, customScalarAdapters, value.total)
    writer.p("remembered")
    d_2.b.a(writer, customScalarAdapters, value.remembered)
  }
}
