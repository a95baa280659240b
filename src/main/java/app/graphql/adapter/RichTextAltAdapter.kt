/*
 * Converts the ResultSentencePhraseOrder text and type pair between response JSON and the model,
 * with the same field handling as the Sentence3 converter but a different target class.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.ResultSentencePhraseOrder
import app.study.input.ComponentFormat
import app.adapter.BookFeatureAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object RichTextAltAdapter: Adapter<ResultSentencePhraseOrder> {
  private val RESPONSE_NAMES = listOf("text", "type")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ResultSentencePhraseOrder {
    var text: String? = null
    var type: ComponentFormat? = null

    // The loop matches names by list index: "text" gives 0 and "type" gives 1. Any other result
    // ends it, so a field seen twice simply overwrites the earlier value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Each !! throws if its field was absent. For example, {"text": "a"} fails at type.
    return ResultSentencePhraseOrder(
        text = text!!,
        type = type!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
      ResultSentencePhraseOrder) {
    // Field order in the output follows these calls, text and then type, whatever order was read.
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)
    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
