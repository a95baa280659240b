package app.graphql.adapter

import app.graphql.SaveQuestionDetailGeneratedWordProficiencyMutation
import app.study.input.Proficiency
import app.adapter.ModeScalarAdapter
import f4.b_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * The single proficiency field is decoded through ModeScalarAdapter into Proficiency.
 */
internal object ProficiencyAdapter2 : b_2<SaveQuestionDetailGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency> {
  private val FIELD_NAMES = listOf("proficiency")

  override fun b(reader: f_2, customScalarAdapters: q_2): SaveQuestionDetailGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency {
    var proficiency: Proficiency? = null
    while (true) {
      when (reader.s1(FIELD_NAMES)) {
        0 -> proficiency = ModeScalarAdapter.b(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent proficiency throws here, since the result type holds it as non-null.
    return SaveQuestionDetailGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency(
        proficiency = proficiency!!
    )
  }

  override fun a(writer: g_2, customScalarAdapters: q_2, value: SaveQuestionDetailGeneratedWordProficiencyMutation.SaveGeneratedWordProficiency) {
    writer.p("proficiency")
    ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
  }
}
