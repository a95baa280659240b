/*
 * Maps a Sentence4 entry of GetLearnPersonalizedSkillCheckQuestionsQuery, made of a text string
 * and a ComponentFormat type, to and from JSON, reading and writing the type through
 * BookFeatureAdapter.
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

object ExplanationTextAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence4> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "text",
        "type"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence4 {
        var text: String? = null
        var type: ComponentFormat? = null
        // Fields are matched by their index in RESPONSE_NAMES, 0 for "text" and 1 for "type", in
        // whatever order they arrive; a repeated name overwrites the earlier value, and any other
        // result ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required, so if either was missing the !! throws NullPointerException
        // rather than returning a partial Sentence4.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence4(
            text = text!!,
            type = type!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence4
    ) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
