/*
 * Maps a text fragment and its format, the SentenceListeningChoicesWithHTML item, to and from
 * JSON. text goes through StringAdapter, and type goes through BookFeatureAdapter, which yields a
 * ComponentFormat. Both fields are required on read and both are written back.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsContentItemAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.SentenceListeningChoicesWithHTML> {
  /**
   * text is index 0 and type is index 1, matching the branches in fromJson.
   */
  private val FIELD_NAMES = listOf("text", "type")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearnPersonalizedUsualQuestionsQuery.SentenceListeningChoicesWithHTML {
    var _text: String? = null
    var _type: ComponentFormat? = null
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing text or type throws NullPointerException at its !!.
    return LearnPersonalizedUsualQuestionsQuery.SentenceListeningChoicesWithHTML(
      text = _text!!,
      type = _type!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LearnPersonalizedUsualQuestionsQuery.SentenceListeningChoicesWithHTML) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    // Writing uses the same BookFeatureAdapter that reading uses for type.
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
