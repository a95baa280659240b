/*
 * Reads and writes a usual-questions Sentence as a JSON object with a text string and a type,
 * converted to and from ComponentFormat through BookFeatureAdapter. Reading accepts the two fields
 * in either order and stops at the first index selectName reports outside the two names. Writing
 * emits text first, then type.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery.Sentence
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Same field set and rules as GetLearnPersonalizedSkillCheckQuestionsSentenceReadingUnitChoicesAdapter, but builds the Sentence of the usual-questions
 * query.
 */
object TextTypeValueAdapter : Adapter<Sentence> {
  private val RESPONSE_NAMES: List<String> = listOf(
        "text",
    "type"
  )
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Sentence {
    var text: String? = null
    var type: ComponentFormat? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both fields are required: if either was absent, its !! throws NullPointerException instead
    // of building a partial Sentence.
    return Sentence(
        text = text!!,
        type = type!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Sentence
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
