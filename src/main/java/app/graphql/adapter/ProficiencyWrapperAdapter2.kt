package app.graphql.adapter

import app.graphql.SaveRankUpWordsDalvaZaMutation.Proficiency
import app.study.input.Mode
import f4.b_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Wraps a single proficiency scalar that is converted through the custom Mode adapter.
 */
object ProficiencyWrapperAdapter2 : b_2<Proficiency> {
    override fun b(reader: f_2, customScalarAdapters: q_2): Proficiency {
      var proficiency: Mode? = null

      loop@ while (true) {
        when (reader.s1(RESPONSE_NAMES)) {
          // The index here is the position of the name in RESPONSE_NAMES, so the two must stay in
          // step.
          0 -> proficiency = app.adapter.ModeScalarAdapter.b(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // Throws if "proficiency" was absent from the response.
      return Proficiency(
        proficiency = proficiency!!
      )
    }

    override fun a(
      writer: g_2,
      customScalarAdapters: q_2,
      value: Proficiency
    ) {
      writer.p("proficiency")
      app.adapter.ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
    }

    private val RESPONSE_NAMES = listOf("proficiency")
  }
