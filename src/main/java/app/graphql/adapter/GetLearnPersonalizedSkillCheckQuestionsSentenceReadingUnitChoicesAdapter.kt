/*
 * Converts SentenceReadingUnitChoices between JSON and its Kotlin class, with text read by
 * StringAdapter and type by BookFeatureAdapter into ComponentFormat. fromJson fills both values by
 * key index in any order, then builds the result. toJson writes text then type without opening or
 * closing an object.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceReadingUnitChoices
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsSentenceReadingUnitChoicesAdapter : Adapter<SentenceReadingUnitChoices> {
  /**
   * Index 0 selects text and index 1 selects type; the when in fromJson depends on this order.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
        "text",
    "type"
  )
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SentenceReadingUnitChoices {
    var text: String? = null
    var type: ComponentFormat? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both fields are required: absence of either key makes its !! throw instead of returning a
    // half-filled object.
    return SentenceReadingUnitChoices(
        text = text!!,
        type = type!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SentenceReadingUnitChoices
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
