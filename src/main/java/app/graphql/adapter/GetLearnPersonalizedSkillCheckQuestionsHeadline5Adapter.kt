/*
 * Serializes the Headline5 selection, a required text and type, between JSON and Headline5. The
 * type uses BookFeatureAdapter to obtain a ComponentFormat. Although RESPONSE_NAMES is declared
 * after the methods, the object's property initializers run when the object is first accessed, so
 * the list is ready before fromJson can use it.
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

object GetLearnPersonalizedSkillCheckQuestionsHeadline5Adapter: Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Headline5> {
    /**
     * Does not open or close the JSON object; the caller positions the reader inside it.
     */
    override fun fromJson(reader: JsonReader,
                          customScalarAdapters: CustomScalarAdapters):
            GetLearnPersonalizedSkillCheckQuestionsQuery.Headline5 {
        var _text: String? = null
        var _type: ComponentFormat? = null
        // Loops until selectName returns an index outside 0 and 1. Duplicate keys keep the last
        // value.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)

                1 -> _type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)

                else -> break
            }
        }
        // The arguments are positional, so the order must stay text then type. `!!` throws for a
        // missing field.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.Headline5(
            _text!!,
            _type!!,
        )
    }

    override fun toJson(writer: JsonWriter,
                        customScalarAdapters: CustomScalarAdapters,
                        value: GetLearnPersonalizedSkillCheckQuestionsQuery.Headline5) {
        // Writes both fields, names first, without braces.
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }

    /**
     * Index 0 is text and index 1 is type; these must stay aligned with the when branches in
     * fromJson.
     */
    private val RESPONSE_NAMES = listOf<String>(
        "text",
        "type"
    )
}
