package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery
import app.study.input.Proficiency
import f4.b_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for a Proficiency object holding a single required field.
 */
object ProficiencyAdapter4 : b_2<GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency> {
  private val RESPONSE_NAMES = listOf("proficiency")
  override fun b(reader: f_2, customScalarAdapters: q_2):
      app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency {
        var proficiency: Proficiency? = null
        while(true) {
          // An index outside 0 stops reading.
          when(reader.s1(RESPONSE_NAMES)) {
            0 -> proficiency = ModeScalarAdapter.b(reader, customScalarAdapters)
            else -> break
          }
        }
        // A response without the proficiency key makes the !! throw rather than build a partial
        // object.
        return app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency(
          proficiency = proficiency!!
        )
      }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery.Proficiency
  ) {
    writer.p("proficiency")
    ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
  }
}
