/*
 * Converts a translated-sentence object with text and type keys to and from SentenceTranslated;
 * BookFeatureAdapter decodes type to ComponentFormat, and text is a required string.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.study.input.ComponentFormat
import app.adapter.BookFeatureAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsTextBlockAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.SentenceTranslated> {
    /**
     * Index 0 is text and index 1 is type, matching the when branches in fromJson.
     */
    private val RESPONSE_NAMES = listOf(
        "text",
        "type",
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LearnPersonalizedUsualQuestionsQuery.SentenceTranslated {
        var text: String? = null
        var type: ComponentFormat? = null

        // The loop stops when selectName returns -1 at the end of the object, skipping any other
        // keys on the way.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing text or type key leaves its local null, and the !! throws
        // NullPointerException.
        return LearnPersonalizedUsualQuestionsQuery.SentenceTranslated(
            text = text!!,
            type = type!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.SentenceTranslated
    ) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
