/*
 * Converts a ResultSentenceReadingChoices entry of LearnPersonalizedUsualQuestionsQuery, a text
 * string plus a ComponentFormat type, between JSON and the model, with BookFeatureAdapter handling
 * the type field.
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

object ExplanationTextPartAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.ResultSentenceReadingChoices> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "text",
        "type"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LearnPersonalizedUsualQuestionsQuery.ResultSentenceReadingChoices {
        var text: String? = null
        var type: ComponentFormat? = null
        // For example, a response listing "type" before "text" yields index 1 first, then 0, so
        // field order does not matter; the loop stops at the first result other than 0 or 1.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing text or type makes the !! throw, so both must be present in every response
        // object.
        return LearnPersonalizedUsualQuestionsQuery.ResultSentenceReadingChoices(
            text = text!!,
            type = type!!
        )
    }

    /**
     * Writes text before type, in the same order as RESPONSE_NAMES, and opens no object itself.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.ResultSentenceReadingChoices
    ) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
