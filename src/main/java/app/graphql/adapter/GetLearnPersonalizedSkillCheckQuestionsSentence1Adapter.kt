/*
 * Converts Sentence1 between JSON and Kotlin with a text string and a ComponentFormat type read by
 * BookFeatureAdapter. fromJson collects values keyed by their index in RESPONSE_NAMES, then
 * requires both to be present. toJson emits the two names and values without beginning or ending
 * an object, leaving that to the caller.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsSentence1Adapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence1> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence1 {
        var text: String? = null
        var type: ComponentFormat? = null

        // The label makes the break in the else branch leave the while loop rather than just the
        // when.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Both fields use !!, so JSON missing either one throws here instead of returning an
        // incomplete Sentence1.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence1(
                text = text!!,
                type = type!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence1) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)

        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }

    private val RESPONSE_NAMES = listOf(
            "text",
            "type"
    )
}
