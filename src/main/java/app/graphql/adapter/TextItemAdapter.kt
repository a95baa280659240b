/*
 * Converts the Sentence5 entry of the skill-check questions query to and from JSON. The entry
 * carries a string text and a ComponentFormat type, with the type delegated to BookFeatureAdapter.
 * fromJson accepts either field order and creates the value after the loop, and toJson writes text
 * before type.
 */
package app.graphql.adapter

import app.graphql.GetLearnPersonalizedSkillCheckQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.adapter.BookFeatureAdapter

object TextItemAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence5> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence5 {
        var _text: String? = null
        var _type: ComponentFormat? = null
        while (true) {
            // Index 0 is text and index 1 is type, following RESPONSE_NAMES; any other result ends
            // reading of this object.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing text or type makes its !! throw, so the object is never built with an absent
        // field.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence5(text = _text!!, type = _type!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence5,
    ) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }

    /**
     * Keep this order in step with fromJson's when branches.
     */
    private val RESPONSE_NAMES: List<String> = listOf("text", "type")
}
