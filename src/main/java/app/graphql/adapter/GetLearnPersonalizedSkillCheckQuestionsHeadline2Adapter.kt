/*
 * Maps the Headline2 selection, a text string plus a type, between JSON and Headline2. The text
 * goes through the plain string adapter. The type is delegated to BookFeatureAdapter, which yields
 * a ComponentFormat. Both fields are required, and the enclosing braces belong to the caller.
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

object GetLearnPersonalizedSkillCheckQuestionsHeadline2Adapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Headline2> {
    /**
     * Index 0 is text and index 1 is type, matching the when branches below.
     */
    private val FIELD_NAMES = listOf("text", "type")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.Headline2 {
        var text: String? = null
        var type: ComponentFormat? = null

        // Stops when selectName returns an index outside 0 and 1. A repeated key keeps its last
        // value.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Named arguments make the order irrelevant here. `!!` throws if text or type never
        // arrived.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.Headline2(
            text = text!!,
            type = type!!
        )
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnPersonalizedSkillCheckQuestionsQuery.Headline2
    ) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        // The type is written with the same BookFeatureAdapter that reads it in fromJson.
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
