/*
 * Converts the Headline3 selection between JSON and Headline3. The text field uses the string
 * adapter and the type field uses BookFeatureAdapter to produce a ComponentFormat. Both are
 * required: reading fails on a missing one, and writing emits both without surrounding braces.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsHeadline3Adapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Headline3> {
  /**
   * The order sets the indices returned by selectName, with text at 0 and type at 1.
   */
  private val FIELD_NAMES = listOf(
    "text",
    "type"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetLearnPersonalizedSkillCheckQuestionsQuery.Headline3 {
    var _text: String? = null
    var _type: ComponentFormat? = null
    // Reads fields until none of the listed names remain.
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing text or type triggers a NullPointerException from `!!` here.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.Headline3(
      text = _text!!,
      type = _type!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetLearnPersonalizedSkillCheckQuestionsQuery.Headline3
  ) {
    // Writes text then type, each name immediately before its value.
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
