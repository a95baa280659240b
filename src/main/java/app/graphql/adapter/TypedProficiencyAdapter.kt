package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetGeneratedWordsByChapterIdQuery
import app.study.input.Proficiency
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

/**
 * Same field layout as ProficiencyTypeAdapter but bound to the GetGeneratedWordsByChapterIdQuery
 * model.
 */
object TypedProficiencyAdapter : b_2<GetGeneratedWordsByChapterIdQuery.Proficiency> {
  private val RESPONSE_NAMES = listOf(
    "__typename",
    "proficiency"
  )

  override fun b(reader: f_2, customScalarAdapters: q_2): GetGeneratedWordsByChapterIdQuery.Proficiency {
    var typename: String? = null
    var proficiency: Proficiency? = null
    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> typename = d_2.a.b(reader, customScalarAdapters)
        // The proficiency scalar is decoded by ModeScalarAdapter into a Proficiency value.
        1 -> proficiency = ModeScalarAdapter.b(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both __typename and proficiency must be present, or the !! throws.
    return GetGeneratedWordsByChapterIdQuery.Proficiency(typename = typename!!,proficiency = proficiency!!)
  }

  override fun a(writer: g_2, customScalarAdapters: q_2, value: GetGeneratedWordsByChapterIdQuery.Proficiency) {
    writer.p("__typename")
    d_2.a.a(writer, customScalarAdapters, value.typename)

    writer.p("proficiency")
    ModeScalarAdapter.a(writer, customScalarAdapters, value.proficiency)
  }
}
