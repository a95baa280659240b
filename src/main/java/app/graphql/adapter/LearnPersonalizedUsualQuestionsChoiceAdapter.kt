/*
 * Converts one answer choice of a personalized question to and from
 * LearnPersonalizedUsualQuestionsQuery.Choice. A choice has an id, its text, the translated text
 * and an isCorrect flag. fromJson accepts the four keys in any order and needs all of them. toJson
 * emits them in list order.
 */
package app.graphql.adapter

import app.graphql.LearnPersonalizedUsualQuestionsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearnPersonalizedUsualQuestionsChoiceAdapter : Adapter<LearnPersonalizedUsualQuestionsQuery.Choice> {
    /**
     * The index of each name is the branch number used in fromJson, so this list and the when must
     * change together.
     */
    private val FIELD_NAMES = listOf("id", "text", "translated", "isCorrect")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): LearnPersonalizedUsualQuestionsQuery.Choice {
        var id: String? = null
        var text: String? = null
        var translated: String? = null
        var isCorrect: Boolean? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> translated = StringAdapter.fromJson(reader, customScalarAdapters)
                // isCorrect is the one field read with BooleanAdapter; the other three go through
                // StringAdapter.
                3 -> isCorrect = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A choice with any of the four keys missing fails at the matching !! with
        // NullPointerException. A repeated key keeps its last value.
        return LearnPersonalizedUsualQuestionsQuery.Choice(
            id = id!!,
            text = text!!,
            translated = translated!!,
            isCorrect = isCorrect!!
        )
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LearnPersonalizedUsualQuestionsQuery.Choice
    ) {
        // Names are written as literals rather than taken from FIELD_NAMES, so renaming a key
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
