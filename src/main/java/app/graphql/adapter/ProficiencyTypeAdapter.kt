package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.WordsByChapterQuery
import app.study.input.Proficiency
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object ProficiencyTypeAdapter : b_2<WordsByChapterQuery.Proficiency> {
  private val RESPONSE_NAMES = listOf(
    "__typename",
    "proficiency"
  )

  override fun b(reader: f_2, customScalarAdapters: q_2): WordsByChapterQuery.Proficiency {
    var typename: String? = null
    var proficiency: Proficiency? = null
    loop@ while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> typename = d_2.a.b(reader, customScalarAdapters)
        // Decoding of this custom scalar goes through ModeScalarAdapter, while __typename uses the
        // shared d_2.a.
        1 -> proficiency = ModeScalarAdapter.b(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // Both fields are required here, so a response that omits either one fails with a
    // NullPointerException.
    return WordsByChapterQuery.Proficiency(typename = typename!!,proficiency = proficiency!!)
  }

  override fun a(writer: g_2, customScalarAdapters: q_2, value: WordsByChapterQuery.Proficiency) {
    writer.p("__typename")
    d_2.a.a(writer, customScalarAdapters, value.typename)

    // The proficiency field is not passed through d_2.a, so its wire form is whatever
    // ModeScalarAdapter produces for a Proficiency value.
    writer.p("proficiency")
    ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
  }
}
