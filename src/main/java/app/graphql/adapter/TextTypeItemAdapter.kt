/*
 * Converts the SentenceFour object of LearnPersonalizedUsualQuestionsQuery. text is a plain JSON
 * string, and BookFeatureAdapter turns type into a ComponentFormat value and writes it back.
 * fromJson accepts the two keys in either order, and toJson always emits text before type.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery.SentenceFour
import app.adapter.BookFeatureAdapter
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TextTypeItemAdapter : Adapter<SentenceFour> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SentenceFour {
    var text: String? = null
    var type: ComponentFormat? = null
    // Keys are matched by their position in RESPONSE_NAMES, so 0 means text and 1 means type, and
    // any other result ends the loop.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both fields are required: a missing one stays null, and its !! throws NullPointerException.
    return SentenceFour(
      text = text!!,
      type = type!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SentenceFour
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)

    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }

  private val RESPONSE_NAMES: List<String> = listOf("text", "type")
}
