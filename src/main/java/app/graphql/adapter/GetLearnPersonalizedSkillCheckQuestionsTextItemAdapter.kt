/*
 * Converts Headline1 to and from JSON as two required fields: text via StringAdapter and a
 * ComponentFormat type via BookFeatureAdapter. fromJson stores matched values by index, then
 * constructs the object. toJson writes the two names and values without the enclosing braces,
 * which the caller must supply.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object GetLearnPersonalizedSkillCheckQuestionsTextItemAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Headline1> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetLearnPersonalizedSkillCheckQuestionsQuery.Headline1 {
    // These hold values until the loop ends; each stays null until its key is read.
    var _text: String? = null
    var _type: ComponentFormat? = null
    // Keys may come in either order, and a repeated key keeps the later value.
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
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
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }

  /**
   * Although declared after the methods, this is initialised when the object is first accessed,
   * before fromJson can use it.
   */
  private val RESPONSE_NAMES: List<String> = listOf("text","type")
}
