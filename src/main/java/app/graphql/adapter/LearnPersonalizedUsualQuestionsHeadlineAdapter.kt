/*
 * Converts a question Headline, made of a text and a ComponentFormat type, between JSON and
 * Kotlin. fromJson needs both keys before it constructs the Headline, and toJson writes text then
 * type.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery.Headline
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsHeadlineAdapter: Adapter<Headline> {
  /**
   * This order gives text index 0 and type index 1 for the when below.
   */
  private val FIELD_NAMES: List<String> = listOf(
    "text",
    "type"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Headline {
    var text: String? = null
    var type: ComponentFormat? = null

    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If either key was missing, its !! throws NullPointerException.
    return Headline(
      text = text!!,
      type = type!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Headline) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
