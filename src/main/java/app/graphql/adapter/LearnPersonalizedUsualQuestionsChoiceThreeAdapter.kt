/*
 * Converts one answer choice of the LearnPersonalizedUsualQuestions response between JSON and
 * ChoiceThree. fromJson gathers the four keys into nullable locals in whatever order they arrive,
 * then builds the value. toJson writes the same keys back with the same String and Boolean
 * adapters, so the output reads back through fromJson.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery.ChoiceThree
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads one answer choice; id, text, translated and isCorrect are all required.
 */
object LearnPersonalizedUsualQuestionsChoiceThreeAdapter : Adapter<ChoiceThree> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ChoiceThree {
        // Each local starts null, so a key absent from the JSON is caught by the !! checks below.
        var id: String? = null
        var text: String? = null
        var translated: String? = null
        var isCorrect: Boolean? = null

        while (true) {
            // Indices follow RESPONSE_NAMES, e.g. "isCorrect" gives 3; any other name ends the
            // loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                // A key that appears twice is assigned twice, so the later value wins.
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> translated = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> isCorrect = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Any missing field throws a NullPointerException here.
        return ChoiceThree(
            id = id!!,
            text = text!!,
            translated = translated!!,
            isCorrect = isCorrect!!,
            )
    }

    /**
     * Writes only name/value pairs; the caller must open and close the enclosing JSON object.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ChoiceThree,
    ) {
        // Keys go out in RESPONSE_NAMES order, though fromJson accepts them in any order.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("translated")
        StringAdapter.toJson(writer, customScalarAdapters, value.translated)
        writer.name("isCorrect")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isCorrect)
    }

    /**
     * Order must match the when branches in fromJson.
     */
    private val RESPONSE_NAMES = listOf("id", "text", "translated", "isCorrect")
}
