/*
 * Reads and writes a phrase-order item of GetLearnPersonalizedSkillCheckQuestionsQuery as
 * ResultSentencePhraseOrder, which holds required text and type fields. Parsing mirrors
 * TextBlockAdapter: names arrive in any order, type goes through BookFeatureAdapter to a
 * ComponentFormat, and toJson writes text before type.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TextBlockListItemAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentencePhraseOrder> {
  private val RESPONSE_NAMES: List<String> = listOf("text", "type")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentencePhraseOrder {
    var text: String? = null
    var type: ComponentFormat? = null

    // The loop keeps the last value for a repeated name and ends on any index other than 0 or 1.
    loop@ while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // A missing text or type makes !! throw a NullPointerException here rather than return a
    // partial item.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentencePhraseOrder(
      text = text!!,
      type = type!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentencePhraseOrder) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
