/*
 * Handles the SentenceTranslatedOne part, a text plus a ComponentFormat type, in the same
 * text/type shape as the headline and content item adapters. Both fields are required when reading
 * and both are written back.
 */
package app.graphql.adapter

import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.StringAdapter
import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery

object LearnPersonalizedUsualQuestionsContentPartAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.SentenceTranslatedOne> {
  /**
   * Branch 0 reads text and branch 1 reads type, so this order is part of the parsing logic.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
   "text",
   "type"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnPersonalizedUsualQuestionsQuery.SentenceTranslatedOne {
    var _text: String? = null
    var _type: ComponentFormat? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Arguments are positional here, so their order must match SentenceTranslatedOne's
    // constructor. Either field missing throws NullPointerException.
    return LearnPersonalizedUsualQuestionsQuery.SentenceTranslatedOne(_text!!, _type!!)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LearnPersonalizedUsualQuestionsQuery.SentenceTranslatedOne
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)

    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
