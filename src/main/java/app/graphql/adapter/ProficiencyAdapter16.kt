package app.graphql.adapter

import app.graphql.LearnStockedWordsFromBookQuery
import app.study.input.Proficiency
import app.adapter.ModeScalarAdapter
import f4.b_2
import f4.q_2
import j4.f_2
import j4.g_2

object ProficiencyAdapter16 : b_2<LearnStockedWordsFromBookQuery.Proficiency> {
  private val RESPONSE_NAMES =
    listOf(
      "proficiency",
    )

  /**
   * Reads only the "proficiency" field, decoded by ModeScalarAdapter.
   */
  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): LearnStockedWordsFromBookQuery.Proficiency {
    var proficiency: Proficiency? = null

    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> {
          proficiency = ModeScalarAdapter.b(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // Throws if "proficiency" was absent.
    return LearnStockedWordsFromBookQuery.Proficiency(
      proficiency = proficiency!!,
    )
  }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: LearnStockedWordsFromBookQuery.Proficiency,
  ) {
    writer.p("proficiency")
    ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
  }
}
