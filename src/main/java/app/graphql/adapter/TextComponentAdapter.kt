/*
 * Reads and writes the HeadlineTwo object of LearnPersonalizedUsualQuestionsQuery: a text string
 * plus a type that BookFeatureAdapter converts to ComponentFormat. fromJson takes the two keys in
 * any order and then asserts that both were present. toJson writes text first and type second.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery.HeadlineTwo
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TextComponentAdapter : Adapter<HeadlineTwo> {

  private val FIELD_NAMES: List<String> = listOf(
    "text",
    "type"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HeadlineTwo {
    var text: String? = null
    var type: ComponentFormat? = null

    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both fields are required: if either key is absent, the !! throws a NullPointerException
    // instead of returning a partial HeadlineTwo.
    return HeadlineTwo(
      text = text!!,
      type = type!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HeadlineTwo) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
