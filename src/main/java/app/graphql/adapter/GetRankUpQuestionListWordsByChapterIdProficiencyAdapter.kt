/*
 * Carries the GraphQL __typename string through StringAdapter and the proficiency value through
 * ModeScalarAdapter, both when reading and when writing.
 * GetRankUpQuestionListWordsByChapterIdWordsByChapterIdAdapter reaches it through
 * obj().nullable(), so this adapter only sees a non-null object whose braces the wrapper has
 * already handled.
 */
package app.graphql.adapter

import app.adapter.ModeScalarAdapter
import app.graphql.GetRankUpQuestionListWordsByChapterIdQuery
import app.study.input.Proficiency
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps a proficiency object, keeping its type name and a proficiency value read through
 * ModeScalarAdapter.
 */
object GetRankUpQuestionListWordsByChapterIdProficiencyAdapter : Adapter<GetRankUpQuestionListWordsByChapterIdQuery.Proficiency> {
    private val RESPONSE_NAMES = listOf<String>("__typename", "proficiency")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetRankUpQuestionListWordsByChapterIdQuery.Proficiency {
        var typename: String? = null
        var proficiency: Proficiency? = null
        while (true) {
            // Index 0 is __typename and 1 is proficiency, matching RESPONSE_NAMES order.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> proficiency = ModeScalarAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Unlike adapters with fragments, a missing __typename fails here with
        // NullPointerException.
        return GetRankUpQuestionListWordsByChapterIdQuery.Proficiency(
            __typename = typename!!,
            proficiency = proficiency!!
        )
    }

    /**
     * The key written is __typename, the same name that sits at index 0 of RESPONSE_NAMES, so
     * output from toJson reads back through fromJson into the same fields.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetRankUpQuestionListWordsByChapterIdQuery.Proficiency) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("proficiency")
        ModeScalarAdapter.toJson(writer, customScalarAdapters, value.proficiency)
    }
}
