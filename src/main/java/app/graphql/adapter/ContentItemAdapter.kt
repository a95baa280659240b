/*
 * Converts one ResultSentenceReadingUnitChoices entry of the personalized-questions result between
 * JSON and Kotlin. text is a plain string, and type is a ComponentFormat handled by
 * BookFeatureAdapter. fromJson accepts the two fields in any order and builds the value once the
 * loop ends, while toJson always writes text first and then type.
 */
package app.graphql.adapter

import app.adapter.BookFeatureAdapter
import app.graphql.LearnPersonalizedUsualQuestionsQuery
import app.study.input.ComponentFormat
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ContentItemAdapter :
    Adapter<LearnPersonalizedUsualQuestionsQuery.ResultSentenceReadingUnitChoices> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): LearnPersonalizedUsualQuestionsQuery.ResultSentenceReadingUnitChoices {
        var _text: String? = null
        var _type: ComponentFormat? = null
        // Each pass takes the next field: 0 and 1 are positions in RESPONSE_NAMES, and any other
        // result from selectName ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _text = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _type = BookFeatureAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If either field never arrived, its !! throws a NullPointerException, so an incomplete
        // object fails here rather than producing a half-filled value.
        return LearnPersonalizedUsualQuestionsQuery.ResultSentenceReadingUnitChoices(text =
        _text!!,
            type = _type!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: LearnPersonalizedUsualQuestionsQuery.ResultSentenceReadingUnitChoices,
    ) {
        writer.name("text")
        StringAdapter.toJson(writer, customScalarAdapters, value.text)
        writer.name("type")
        BookFeatureAdapter.toJson(writer, customScalarAdapters, value.type)
    }

    /**
     * A name's position in this list is the number matched in fromJson's when; swapping the
     * entries would store text into _type.
     */
    private val RESPONSE_NAMES: List<String> = listOf("text", "type")
}
