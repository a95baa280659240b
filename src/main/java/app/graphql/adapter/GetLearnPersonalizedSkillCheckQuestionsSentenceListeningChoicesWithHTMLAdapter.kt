/*
 * Converts SentenceListeningChoicesWithHTML to and from JSON as a text string and a type handled
 * by BookFeatureAdapter. fromJson gathers the two values in any key order, then requires both.
 * toJson writes them as text then type inside an object the caller has opened.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsSentenceListeningChoicesWithHTMLAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceListeningChoicesWithHTML> {
  /**
   * Each name's index here must match its branch in fromJson; inserting a name in front would
   * shift "type" to a different branch.
   */
  private val RESPONSE_NAMES = listOf(
    "text",
    "type"
  )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceListeningChoicesWithHTML {
        var text: String? = null
        var type: ComponentFormat? = null
        // The labelled break exits this while loop on the first index other than 0 or 1.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // A missing text or type leaves its variable null, so the !! throws a NullPointerException
        // at this point.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceListeningChoicesWithHTML(text = text!!,type = type!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceListeningChoicesWithHTML) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)

        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
