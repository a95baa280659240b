/*
 * Maps a ResultSentenceReadingUnitChoices to and from JSON as two required fields: text via
 * StringAdapter and type via BookFeatureAdapter. fromJson fills local variables while the reader
 * yields matching keys, then builds the object. toJson writes text before type, whatever order the
 * input had.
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

object GetLearnPersonalizedSkillCheckQuestionsResultSentenceReadingUnitChoicesAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentenceReadingUnitChoices> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentenceReadingUnitChoices {
        var text: String? = null
        var type: ComponentFormat? = null
        // With input {"type": X, "text": "a"}, selectName first returns 1 and then 0, so both
        // variables are filled before the loop exits.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If either key never appeared, its variable is still null and the !! throws, so a
        // response lacking text or type fails to parse.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentenceReadingUnitChoices(text = text!!, type = type!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearnPersonalizedSkillCheckQuestionsQuery.ResultSentenceReadingUnitChoices,
    ) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }

    private val RESPONSE_NAMES = listOf("text", "type")
}
