/*
 * Converts the Proficiency selection of the chapter word-list query between JSON and its class:
 * the __typename string, and a proficiency value that ModeScalarAdapter decodes into the app's
 * Proficiency type. Both keys are required on read and are written in that order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.adapter.ModeScalarAdapter
import app.graphql.GetQuestionListWordsByChapterIdQuery
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetQuestionListWordsByChapterIdProficiencyAdapter : Adapter<GetQuestionListWordsByChapterIdQuery.Proficiency> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetQuestionListWordsByChapterIdQuery.Proficiency {
        var typeName: String? = null
        var proficiency: Proficiency? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The __typename key is stored as typeName and later passed as the constructor's
                // first argument.
                0 -> typeName = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The arguments are positional, so typeName must come before proficiency to match the
        // constructor. A missing key makes its !! throw.
        return GetQuestionListWordsByChapterIdQuery.Proficiency(
            typeName!!,
            proficiency!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetQuestionListWordsByChapterIdQuery.Proficiency
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }

    /**
     * Index 0 is __typename and index 1 is proficiency, which the when branches in fromJson rely
     * on.
     */
    private val RESPONSE_NAMES = listOf("__typename", "proficiency")
}
