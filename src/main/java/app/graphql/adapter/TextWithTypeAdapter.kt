/*
 * Converts SentencePhraseOrder, a text string paired with a ComponentFormat type, to and from
 * JSON. Reading gathers both fields in whatever order they arrive and fails if either is missing.
 * Writing emits text and then type, and the type is always handled by BookFeatureAdapter.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery.SentencePhraseOrder
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TextWithTypeAdapter : Adapter<SentencePhraseOrder> {
    /**
     * Positions here are the indices selectName reports: 0 for text and 1 for type.
     */
    private val RESPONSE_KEYS = listOf("text", "type")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SentencePhraseOrder {
        var text: String? = null
        var type: ComponentFormat? = null

        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required, so an absent field hits !! and throws NullPointerException.
        return SentencePhraseOrder(
            text = text!!,
            type = type!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SentencePhraseOrder
    ) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)

        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
