package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.SaveQuestionDetailWordProficiencyMutation
import app.study.input.Proficiency
import f4.b_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Adapter for the saved word proficiency, parsed with the same scalar adapter as the query
 * version.
 */
object ProficiencyMutationAdapter : b_2<SaveQuestionDetailWordProficiencyMutation.SaveWordProficiency> {
  private val RESPONSE_NAMES = listOf("proficiency")

  override fun b(reader: f_2, customScalarAdapters: q_2):
      app.graphql.SaveQuestionDetailWordProficiencyMutation.SaveWordProficiency {
        var proficiency: Proficiency? = null
        while(true) {
          // Index 0 reads proficiency through ModeScalarAdapter; anything else stops.
          when(reader.s1(RESPONSE_NAMES)) {
            0 -> proficiency = ModeScalarAdapter.b(reader, customScalarAdapters)
            else -> break
          }
        }
        // The proficiency is required, so a response lacking it throws through !!.
        return app.graphql.SaveQuestionDetailWordProficiencyMutation.SaveWordProficiency(
          proficiency = proficiency!!
        )
      }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: app.graphql.SaveQuestionDetailWordProficiencyMutation.SaveWordProficiency
  ) {
    writer.p("proficiency")
    ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
  }
}
