/*
 * Converts the Proficiency object of GetGeneratedQuestionListWordsByChapterIdQuery, its __typename
 * plus a Proficiency value, between JSON and Kotlin. ModeScalarAdapter converts the value itself,
 * and the chapter word details adapter uses this adapter for its proficiency key.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.ModeScalarAdapter
import app.graphql.GetGeneratedQuestionListWordsByChapterIdQuery
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetGeneratedQuestionListWordsByChapterIdWordProficiencyAdapter : Adapter<GetGeneratedQuestionListWordsByChapterIdQuery.Proficiency> {
    /**
     * In fromJson, index 0 maps to the typename and index 1 to the proficiency value.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename",
        "proficiency"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetGeneratedQuestionListWordsByChapterIdQuery.Proficiency {
        // Both keys are required: if either is missing when the loop ends, the !! on it below
        // throws NullPointerException.
        var typename: String? = null
        var proficiency: Proficiency? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return GetGeneratedQuestionListWordsByChapterIdQuery.Proficiency(
            __typename = typename!!,
            proficiency = proficiency!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetGeneratedQuestionListWordsByChapterIdQuery.Proficiency
    ) {
        // The typename is written before the value, following the order of RESPONSE_NAMES.
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
