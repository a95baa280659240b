/*
 * Converts the Sentence6 entry of the skill-check questions query between JSON and Kotlin. The
 * entry has a string text and a ComponentFormat type, where the type passes through
 * BookFeatureAdapter. Parsing collects the fields into nullable locals in any order and builds the
 * value after the loop. Writing always emits text first and then type.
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

object RichTextItemAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence6> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence6 {
        var _text: String? = null
        var _type: ComponentFormat? = null
        while (true) {
            // selectName returns an index into RESPONSE_NAMES; 0 stores text, 1 stores type, and
            // anything else leaves the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both fields are mandatory: if either key was absent, the matching !! throws, and no
        // partial Sentence6 is built.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence6(text = _text!!, type =
        _type!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: GetLearnPersonalizedSkillCheckQuestionsQuery.Sentence6,
    ) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }

    /**
     * The order of these entries must match the when branches above, because the index alone
     * decides which local is filled.
     */
    private val RESPONSE_NAMES: List<String> = listOf("text", "type")
}
