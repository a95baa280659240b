/*
 * Maps the SentenceFive object of LearnPersonalizedUsualQuestionsQuery between JSON and Kotlin. It
 * uses the same two fields and field adapters as TextContentAdapter: text goes through
 * StringAdapter, and type goes through BookFeatureAdapter as a ComponentFormat.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.study.input.ComponentFormat
import app.adapter.BookFeatureAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TextSegmentAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.SentenceFive> {

  override fun fromJson(
      reader : JsonReader,
      customScalarAdapters : CustomScalarAdapters
  ) : LearnPersonalizedUsualQuestionsQuery.SentenceFive {
    var text : String? = null
    var type : ComponentFormat? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // StringAdapter reads a non-null string, so text cannot come back as null from here.
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Each !! throws when its field never appeared, which rejects a response missing text or type.
    return LearnPersonalizedUsualQuestionsQuery.SentenceFive(
        text = text!!, type = type!!
    )
  }

  override fun toJson(
    writer      : JsonWriter,
    customScalarAdapters : CustomScalarAdapters,
      value   : LearnPersonalizedUsualQuestionsQuery.SentenceFive
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)

    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }

  private val RESPONSE_NAMES = listOf("text", "type")
}
