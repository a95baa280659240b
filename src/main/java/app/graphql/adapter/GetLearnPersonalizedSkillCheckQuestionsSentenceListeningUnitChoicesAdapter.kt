/*
 * Reads and writes SentenceListeningUnitChoices as a required text string and a required
 * ComponentFormat type converted by BookFeatureAdapter. fromJson loops over matched keys, storing
 * each value by index, then constructs the object. toJson emits the same two fields in fixed order
 * into an object opened by the caller.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceListeningUnitChoices
import app.adapter.BookFeatureAdapter
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsSentenceListeningUnitChoicesAdapter : Adapter<SentenceListeningUnitChoices> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SentenceListeningUnitChoices {
    var text: String? = null
    var type: ComponentFormat? = null
    // A key seen twice keeps its last value, since each match simply reassigns the variable.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return SentenceListeningUnitChoices(
      text = text!!,
      type = type!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SentenceListeningUnitChoices
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)

    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }

  /**
   * Initialised on first access to the object, before any call to fromJson, even though it is
   * declared last.
   */
  private val RESPONSE_NAMES: List<String> = listOf("text", "type")
}
