package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Headline4
import app.study.input.ComponentFormat
import app.adapter.BookFeatureAdapter
import f4.b_2
import f4.d_2
import f4.q_2
import j4.f_2
import j4.g_2

object ChoiceAdapter10 : b_2<Headline4> {
  /**
   * Index 0 is "text", index 1 is "type"; the branches depend on this order.
   */
  private val RESPONSE_NAMES =
    listOf(
      "text",
      "type",
    )

  override fun b(
    reader: f_2,
    customScalarAdapters: q_2,
  ): Headline4 {
    var text: String? = null
    var type: ComponentFormat? = null

    while (true) {
      when (reader.s1(RESPONSE_NAMES)) {
        0 -> {
          text = d_2.a.b(reader, customScalarAdapters)
        }
        1 -> {
          // The "type" field is parsed by BookFeatureAdapter into a ComponentFormat.
          type = BookFeatureAdapter.b(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // Both text and type are required; a missing one throws.
    return Headline4(
      text = text!!,
      type = type!!,
    )
  }

  override fun a(
    writer: g_2,
    customScalarAdapters: q_2,
    value: Headline4,
  ) {
    writer.p("text")
    d_2.a.a(writer, customScalarAdapters, value.text)
    writer.p("type")
    BookFeatureAdapter.a(writer, customScalarAdapters, value.type)
  }
}
