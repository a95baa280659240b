/*
 * Maps a sentence-reading choice, made of a text string and a ComponentFormat type, to and from
 * JSON. The type value is read and written through BookFeatureAdapter, so both directions depend
 * on that adapter agreeing on how a ComponentFormat looks in JSON.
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

object ContentBlockAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.SentenceReadingUnitChoices> {
  private val RESPONSE_NAMES: List<String> = listOf(
   "text",
   "type"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnPersonalizedUsualQuestionsQuery.SentenceReadingUnitChoices {
    var _text: String? = null
    var _type: ComponentFormat? = null
    // Keys may arrive in either order; as soon as selectName gives something other than 0 or 1,
    // the loop stops and the object is built.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both fields are non-null in the result, so a choice that lacks text or type throws here.
    return LearnPersonalizedUsualQuestionsQuery.SentenceReadingUnitChoices(_text!!, _type!!)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: LearnPersonalizedUsualQuestionsQuery.SentenceReadingUnitChoices
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)

    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
