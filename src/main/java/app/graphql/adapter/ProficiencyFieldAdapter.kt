package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.Proficiency
import app.study.input.Mode
import f4.b_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Same shape as the other proficiency wrappers, but bound to the usual-questions query type.
 */
object ProficiencyFieldAdapter : b_2<Proficiency> {
    override fun b(reader: f_2, customScalarAdapters: q_2): Proficiency {
      var proficiency: Mode? = null

      while (true) {
        when (reader.s1(RESPONSE_NAMES)) {
          // The Mode custom scalar adapter converts the raw value into the enum.
          0 -> proficiency = app.adapter.ModeScalarAdapter.b(reader, customScalarAdapters)
          else -> break
        }
      }

      // Throws when the response leaves out "proficiency".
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
