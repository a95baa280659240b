package app.graphql.adapter

import app.graphql.GetLearningStatsQuery.Word
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Word counts for the stats query: the total number and how many were remembered.
 */
object WordCountsAdapter : b_2<Word> {
    override fun b(reader: f_2, customScalarAdapters: q_2): Word {
      var total: Int? = null
      var remembered: Int? = null

      while (true) {
        when (reader.s1(RESPONSE_NAMES)) {
          // Both counts go through the Int adapter and have no range check, so remembered may
          // exceed total.
          0 -> total = d_2.b.b(reader, customScalarAdapters)
          1 -> remembered = d_2.b.b(reader, customScalarAdapters)
          else -> break
        }
      }

      // Neither count has a default; a missing one throws.
      return Word(
        total = total!!,
        remembered = remembered!!
      )
    }

    override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: Word
    ) {
      writer.p("total")
      d_2.b.a(writer, customScalarAdapters, value.total)
      writer.p("remembered")
      d_2.b.a(writer, customScalarAdapters, value.remembered)
    }

    private val RESPONSE_NAMES = listOf("total", "remembered")
  }
