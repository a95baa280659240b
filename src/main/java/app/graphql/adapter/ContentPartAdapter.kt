/*
 * Converts a SentenceTranslated1 value, which is a text plus a ComponentFormat type, between JSON
 * and the model. The type is handed to BookFeatureAdapter in both directions, so reading and
 * writing must agree on how ComponentFormat is encoded.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ContentPartAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceTranslated1> {
  private val FIELD_NAMES = listOf("text", "type")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceTranslated1 {
    var _text: String? = null
    var _type: ComponentFormat? = null
    while(true) {
      // Index 0 is text and 1 is type, matching FIELD_NAMES. Fields may arrive in either order; if
      // type comes first, selectName yields 1 and then 0.
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both fields are required, so a missing text or type fails on !! rather than defaulting.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceTranslated1(
      text = _text!!,
      type = _type!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceTranslated1) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
