/*
 * Turns one sentence-listening choice of LearnPersonalizedUsualQuestionsQuery into a
 * SentenceListeningUnitChoices and back. The text field uses Apollo's StringAdapter, while type is
 * read and written through the app's BookFeatureAdapter, which yields a ComponentFormat. Both
 * fields are required, and the write order, text then type, mirrors RESPONSE_NAMES.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps a sentence-listening choice for the usual-questions query. It has the same text and type
 * shape as GetLearnPersonalizedSkillCheckQuestionsSentenceTranslatedAdapter, but a different target class.
 */
object TextContentItemAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.SentenceListeningUnitChoices> {
  private val RESPONSE_NAMES: List<String> = listOf("text", "type")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LearnPersonalizedUsualQuestionsQuery.SentenceListeningUnitChoices {
    var text: String? = null
    // Typed as ComponentFormat because BookFeatureAdapter returns that type; the key name alone
    // does not fix it.
    var type: ComponentFormat? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        // The decoded type value depends entirely on BookFeatureAdapter, so changing that adapter
        // changes what this field holds.
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Missing text or type throws NullPointerException through !!, so partial choices are
    // rejected.
    return LearnPersonalizedUsualQuestionsQuery.SentenceListeningUnitChoices(text!!, type!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LearnPersonalizedUsualQuestionsQuery.SentenceListeningUnitChoices,
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)

    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
