/*
 * Reads and writes a ResultSentenceReadingChoices as a text string plus a type that
 * BookFeatureAdapter converts to ComponentFormat. Both methods handle only the fields, so the
 * caller must already have opened and must later close the surrounding JSON object.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentenceReadingChoices
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsResultSentenceReadingChoicesAdapter : Adapter<ResultSentenceReadingChoices> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ResultSentenceReadingChoices {
    var text: String? = null
    var type: ComponentFormat? = null
    while (true) {
      // Index 0 is "text" and 1 is "type"; any other value from selectName ends the loop, and keys
      // may come in either order.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ResultSentenceReadingChoices(
        text = text!!,
        type = type!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ResultSentenceReadingChoices
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }

  /**
   * This is declared after the methods but is initialised when the object is first used, so it is
   * ready before fromJson runs.
   */
  private val RESPONSE_NAMES = listOf("text", "type")
}
