package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * A headline with its text and component type; both are required.
 */
internal object TextItemAdapter3 : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Headline1> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetLearnPersonalizedSkillCheckQuestionsQuery.Headline1 {
    var _text: String? = null
    var _type: ComponentFormat? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _text = Adapters.a.fromJson(reader, customScalarAdapters)
        // The type is parsed by BookFeatureAdapter into a ComponentFormat, so the wire value must
        // be one that adapter accepts.
        1 -> _type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Each `!!` throws NullPointerException when text or type was absent.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.Headline1(
      text = _text!!,
      type = _type!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetLearnPersonalizedSkillCheckQuestionsQuery.Headline1,
  ) {
    writer.p("text")
    Adapters.a.toJson(writer, customScalarAdapters, value.text)
    writer.p("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }

  private val RESPONSE_NAMES: List<String> = listOf("text","type")
}
