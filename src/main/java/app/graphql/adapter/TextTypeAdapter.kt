/*
 * Reads and writes a HeadlineFour object made of a "text" string and a "type" value of
 * ComponentFormat. Both directions use BookFeatureAdapter for "type", so the JSON form of
 * ComponentFormat is whatever that adapter reads and writes, and the two directions must stay in
 * step.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery.HeadlineFour
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Pairs a text string with a ComponentFormat, which is converted by BookFeatureAdapter.
 */
internal object TextTypeAdapter : Adapter<HeadlineFour> {
  /**
   * Positions 0 and 1 select the branches for "text" and "type".
   */
  private val RESPONSE_KEYS = listOf("text", "type")

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): HeadlineFour {
    var _text: String? = null
    var _type: ComponentFormat? = null

    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        // The "type" value goes through BookFeatureAdapter, not a built-in scalar adapter.
        1 -> _type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both fields are required: if either key is missing, its variable stays null and !! throws.
    return HeadlineFour(
      text = _text!!,
      type = _type!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: HeadlineFour
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    // The same BookFeatureAdapter writes the value back, so a round trip through fromJson and
    // toJson keeps a single ComponentFormat encoding.
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
