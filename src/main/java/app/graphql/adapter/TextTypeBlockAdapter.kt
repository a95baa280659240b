/*
 * Reads and writes LearnPersonalizedUsualQuestionsQuery.SentenceThree, which has two required
 * fields: text as a plain string and type as a ComponentFormat. The type value is converted in
 * both directions by BookFeatureAdapter from app.adapter rather than by a built-in Apollo adapter.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Same text and type shape as GetLearnPersonalizedSkillCheckQuestionsSentenceListeningChoicesWithHTMLAdapter, bound to the SentenceThree model.
 */
object TextTypeBlockAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.SentenceThree> {
  /**
   * Index 0 maps to text and index 1 to type in the when below.
   */
  private val RESPONSE_NAMES = listOf(
    "text",
    "type"
  )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearnPersonalizedUsualQuestionsQuery.SentenceThree {
        var text: String? = null
        var type: ComponentFormat? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Both fields are forced with !!, so an object missing text or type throws instead of
        // yielding a partial SentenceThree.
        return LearnPersonalizedUsualQuestionsQuery.SentenceThree(text = text!!,type = type!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LearnPersonalizedUsualQuestionsQuery.SentenceThree) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)

        // Fields are written text first, then type, without opening or closing the enclosing
        // object.
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
