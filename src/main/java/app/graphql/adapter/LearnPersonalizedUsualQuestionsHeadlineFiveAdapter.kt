/*
 * Converts HeadlineFive, a text with a ComponentFormat type, to and from JSON. Unlike the sibling
 * headline adapters, fromJson builds and returns the value straight from the else branch of the
 * loop instead of breaking out first. The outcome is the same: both fields must have been seen, or
 * a !! throws NullPointerException.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.study.input.ComponentFormat
import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [LearnPersonalizedUsualQuestionsQuery.HeadlineFive] for Apollo */
object LearnPersonalizedUsualQuestionsHeadlineFiveAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.HeadlineFive> {
    private val FIELD_NAMES =
        listOf(
            "text",
            "type",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): LearnPersonalizedUsualQuestionsQuery.HeadlineFive {
        var text: String? = null
        var type: ComponentFormat? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                // Any result other than 0 or 1 lands in else, which returns from fromJson, so no
                // code runs after the loop.
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else ->
                    return LearnPersonalizedUsualQuestionsQuery.HeadlineFive(
                        text = text!!,
                        type = type!!,
                    )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.HeadlineFive,
    ) {
        // text and type are written with literal names that must match FIELD_NAMES.
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
