/*
 * Converts the Headline4 selection, a required text and type, to and from JSON. The type passes
 * through BookFeatureAdapter as a ComponentFormat. The listening-choices result adapter in this
 * package reads and writes its headline through this adapter wrapped in obj(), which supplies the
 * object braces this code omits.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Headline4
import app.study.input.ComponentFormat
import app.adapter.BookFeatureAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsHeadline4Adapter : Adapter<Headline4> {
  /**
   * Index 0 is text and index 1 is type, as the when in fromJson expects.
   */
  private val RESPONSE_NAMES =
    listOf(
      "text",
      "type",
    )

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): Headline4 {
    var text: String? = null
    var type: ComponentFormat? = null

    // Ends when selectName returns an index outside the two listed names.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> {
          text = StringAdapter.fromJson(reader, customScalarAdapters)
        }
        1 -> {
          type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        }
        else -> break
      }
    }

    // Both values are asserted non-null, so a headline lacking either field throws here.
    return Headline4(
      text = text!!,
      type = type!!,
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Headline4,
  ) {
    // The field order is fixed, and no braces are written.
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
