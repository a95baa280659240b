/*
 * Converts a SentencePhraseOrder of GetLearnPersonalizedSkillCheckQuestionsQuery to and from JSON.
 * It holds a required text string plus a type that BookFeatureAdapter turns into a
 * ComponentFormat. Both directions use the same two field adapters, so a change to how type is
 * encoded affects reading and writing alike.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import app.adapter.BookFeatureAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TextContentAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.SentencePhraseOrder> {

  override fun fromJson(
      reader : JsonReader,
      customScalarAdapters : CustomScalarAdapters
  ) : GetLearnPersonalizedSkillCheckQuestionsQuery.SentencePhraseOrder {
    var text : String? = null
    var type : ComponentFormat? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0    -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        // type is read with BookFeatureAdapter rather than StringAdapter, so the raw JSON value
        // becomes a ComponentFormat here.
        1    -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both fields are required; if either is missing, its !! throws.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.SentencePhraseOrder(
        text = text!!, type = type!!
    )
  }

  override fun toJson(
    writer      : JsonWriter,
    customScalarAdapters : CustomScalarAdapters,
      value   : GetLearnPersonalizedSkillCheckQuestionsQuery.SentencePhraseOrder
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)

    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }

  private val RESPONSE_NAMES = listOf("text", "type")
}
