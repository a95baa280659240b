/*
 * Converts a Sentence3 of text and type between response JSON and the model. StringAdapter handles
 * the text, and BookFeatureAdapter converts the ComponentFormat value.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence3
import app.study.input.ComponentFormat
import app.adapter.BookFeatureAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object RichTextAdapter: Adapter<Sentence3> {
  /**
   * Each name's position in this list is the number selectName returns, so reordering it would
   * require swapping the when branches below.
   */
  private val RESPONSE_NAMES = listOf("text", "type")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Sentence3 {
    var text: String? = null
    var type: ComponentFormat? = null

    // Fields may arrive in any order: {"type": …, "text": …} gives 1 and then 0, and each lands in
    // its own variable.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both fields are required, so if either was missing from the object, !! throws before a
    // Sentence3 exists.
    return Sentence3(
        text = text!!,
        type = type!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
      Sentence3) {
    // Only names and values are written here, so the caller opens and closes the enclosing object.
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
