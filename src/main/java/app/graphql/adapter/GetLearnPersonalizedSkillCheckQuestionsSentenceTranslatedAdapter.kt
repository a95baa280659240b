/*
 * Reads and writes SentenceTranslated as a text string plus a type that BookFeatureAdapter
 * converts to ComponentFormat. fromJson collects the pair in any key order and then requires both.
 * toJson writes the fields, text first, into an object that the caller opens and closes.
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

object GetLearnPersonalizedSkillCheckQuestionsSentenceTranslatedAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceTranslated> {
  private val RESPONSE_NAMES: List<String> = listOf("text", "type")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceTranslated {
    var text: String? = null
    var type: ComponentFormat? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Arguments are passed by position rather than by name, so this call relies on the constructor
    // declaring text before type; a missing key makes its !! throw.
    return GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceTranslated(text!!, type!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceTranslated,
  ) {
    writer.name("text")
    StringAdapter.toJson(writer, customScalarAdapters, value.text)

    writer.name("type")
    BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
  }
}
