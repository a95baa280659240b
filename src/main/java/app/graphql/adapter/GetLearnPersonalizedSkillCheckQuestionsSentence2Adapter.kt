/*
 * Reads and writes Sentence2, the sentence part of SingleResultSentenceResult, as two required
 * fields: text and a ComponentFormat type. Unlike its sibling adapters, fromJson builds and
 * returns the result directly from the else branch instead of breaking out of the loop first.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.BookFeatureAdapter
import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearnPersonalizedSkillCheckQuestionsSentence2Adapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence2> {
    /**
     * Order fixes the indexes matched below: "text" is 0 and "type" is 1.
     */
    private val FIELD_NAMES = listOf("text", "type")
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence2 {
        var text: String? = null
        var type: ComponentFormat? = null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> {
                    return GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence2(
                        text = text!!,
                        type = type!!
                    )
                }
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence2
    ) {
        // Only the fields are written; the caller, here the obj() wrapper used in the
        // SingleResultSentenceResult adapter, supplies the enclosing braces.
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
