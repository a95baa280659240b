/*
 * Converts one Daily entry of GetStudyDataQuery between JSON and the Kotlin type. fromJson reads
 * the four scalar fields, in any order, into nullable locals through the matching built-in Apollo
 * adapters. It then builds Daily and fails if any field is missing. toJson writes the fields in
 * the order date, wordCount, questionCount, studiedTimeMs.
 */
package app.graphql.adapter

import app.graphql.GetStudyDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object StudyDayDataAdapter : Adapter<GetStudyDataQuery.Daily> {
    /**
     * Indices 0 to 3 map to the when branches in fromJson, so each name's position must stay
     * aligned with its branch.
     */
    private val FIELD_NAMES = listOf("date", "wordCount", "questionCount", "studiedTimeMs")
    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): GetStudyDataQuery.Daily {
        // The date is kept as a plain string, and no date parsing or validation happens here.
        var date: String? = null
        var wordCount: Int? = null
        var questionCount: Int? = null
        // Read with LongAdapter, so values above Int's maximum of 2,147,483,647 ms, about 24.8
        // days, still fit.
        var studiedTimeMs: Long? = null

        // A field sent twice keeps its last value, and any index outside 0..3 ends the loop.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> date = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> wordCount = IntAdapter.fromJson(reader, customScalarAdapters)
                2 -> questionCount = IntAdapter.fromJson(reader, customScalarAdapters)
                3 -> studiedTimeMs = LongAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The first missing field, in the order listed, throws a NullPointerException, so counts
        // are never defaulted to zero.
        return GetStudyDataQuery.Daily(
            date = date!!,
            wordCount = wordCount!!,
            questionCount = questionCount!!,
            studiedTimeMs = studiedTimeMs!!
        )
    }

    override fun toJson(
        writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetStudyDataQuery.Daily
    ) {
        writer.name("date")
        StringAdapter.toJson(writer, customScalarAdapters, value.date)
        writer.name("wordCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.wordCount)
        writer.name("questionCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.questionCount)
        writer.name("studiedTimeMs")
        LongAdapter.toJson(writer, customScalarAdapters, value.studiedTimeMs)
    }
}
