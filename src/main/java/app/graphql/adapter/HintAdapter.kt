/*
 * Maps a SentenceReadingChoices entry, a text string plus a ComponentFormat type, to and from
 * JSON, and hands the type's conversion to BookFeatureAdapter in both directions.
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

object HintAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.SentenceReadingChoices> {
    val RESPONSE_NAMES = listOf("text", "type")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): LearnPersonalizedUsualQuestionsQuery.SentenceReadingChoices {
        var text: String? = null
        // Both locals start null and mark a field as not yet seen, and the constructor call below
        // requires each of them to have been read.
        var type: ComponentFormat? = null

        while (true) {
            // Indexes 0 and 1 follow the order of RESPONSE_NAMES, so reordering that list without
            // changing these branches would swap text and type.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return LearnPersonalizedUsualQuestionsQuery.SentenceReadingChoices(text!!, type!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.SentenceReadingChoices,
    ) {
        // Writing uses the same order, text then type, into an object the caller has already
        // opened.
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
