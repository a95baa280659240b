/*
 * Maps ResultSentenceListeningUnitChoices of LearnPersonalizedUsualQuestionsQuery to and from JSON
 * using two required fields: a text string and a type decoded into ComponentFormat. fromJson
 * gathers both via selectName and builds the object once no listed name remains. toJson writes
 * them in the same order.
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

object SecondaryTextTypeAdapter :
    Adapter<LearnPersonalizedUsualQuestionsQuery.ResultSentenceListeningUnitChoices> {
    private val FIELD_NAMES = listOf("text", "type")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LearnPersonalizedUsualQuestionsQuery.ResultSentenceListeningUnitChoices {
        // Both locals must be set before the else branch is reached; if either text or type is
        // missing from the input, the !! throws NullPointerException.
        var text: String? = null
        var type: ComponentFormat? = null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                // The type value goes through BookFeatureAdapter from app.adapter, and toJson uses
                // that same adapter, so any change to how ComponentFormat is encoded belongs there
                // and applies to both directions.
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> return LearnPersonalizedUsualQuestionsQuery.ResultSentenceListeningUnitChoices(
                    text = text!!,
                    type = type!!
                )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.ResultSentenceListeningUnitChoices
    ) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
