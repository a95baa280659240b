/*
 * Reads and writes the ChoiceTwo variant of a question choice. A choice has an id, the display
 * text, its translation and whether it is the correct answer. Fields may arrive in any order, and
 * fromJson stores each in a local, building ChoiceTwo only after the loop ends. It fails if any
 * field is missing. toJson writes the four names itself and leaves the surrounding braces to its
 * caller.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsChoiceTwoAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.ChoiceTwo> {
    /**
     * Indexes 0 to 3 here correspond, in order, to the branches in fromJson.
     */
    private val RESPONSE_NAMES = listOf(
        "id",
        "text",
        "translated",
        "isCorrect",
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LearnPersonalizedUsualQuestionsQuery.ChoiceTwo {
        var id: String? = null
        var text: String? = null
        var translated: String? = null
        var isCorrect: Boolean? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> translated = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> isCorrect = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Each !! throws NullPointerException when its key never appeared, so a missing field has
        // no default.
        return LearnPersonalizedUsualQuestionsQuery.ChoiceTwo(
            id = id!!,
            text = text!!,
            translated = translated!!,
            isCorrect = isCorrect!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearnPersonalizedUsualQuestionsQuery.ChoiceTwo
    ) {
        // Names are written as literals rather than taken from RESPONSE_NAMES, so renaming a key
        // means editing both places.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("translated")
        StringAdapter.toJson(writer, customScalarAdapters, value.translated)
        writer.name("isCorrect")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isCorrect)
    }
}
