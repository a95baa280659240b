/*
 * Converts one JSON object holding "text" and "type" into a SentenceReadingChoices value and back.
 * fromJson asks selectName for each key's index, fills the matching local and leaves the loop on
 * any other result; toJson writes both keys. Both directions pass type through BookFeatureAdapter,
 * so what toJson writes takes the same path fromJson reads.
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

/**
 * Maps one sentence-reading choice: its text and a format value read through BookFeatureAdapter.
 */
object GetLearnPersonalizedSkillCheckQuestionsSentenceReadingChoicesAdapter : Adapter<GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceReadingChoices> {
    private val RESPONSE_NAMES = listOf<String>("text", "type")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceReadingChoices {
        // A repeated key just reassigns its local, so if "text" appears twice, the later value
        // wins.
        var text: String? = null
        var type: ComponentFormat? = null
        while (true) {
            // Index 0 is text and 1 is type, matching RESPONSE_NAMES order.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both fields are required; a missing one throws NullPointerException.
        return GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceReadingChoices(
            text = text!!,
            type = type!!
        )
    }

    /**
     * Writes text before type, whatever order fromJson saw them in.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearnPersonalizedSkillCheckQuestionsQuery.SentenceReadingChoices) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }
}
