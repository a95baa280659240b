/*
 * Maps a Weekly record of the learning stats query to and from JSON using four scalar fields: a
 * String date, Int wordCount and questionCount, and a Long studiedTimeMs. fromJson collects the
 * fields into nullable locals and builds the object once the key scan ends. toJson emits the same
 * four keys in list order. Neither method opens or closes the JSON object itself.
 */
package app.graphql.adapter

import app.graphql.GetLearningStatsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearningStatsWeeklyAdapter : Adapter<GetLearningStatsQuery.Weekly> {
    /**
     * selectName returns positions in this list, matched one-to-one with the when branches.
     * Reordering the list without the branches would route values into the wrong fields.
     */
    private val RESPONSE_NAMES = listOf(
        "date",
        "wordCount",
        "questionCount",
        "studiedTimeMs"
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearningStatsQuery.Weekly {
        var date: String? = null
        var wordCount: Int? = null
        var questionCount: Int? = null
        var studiedTimeMs: Long? = null
        while (true) {
            // The loop runs once per recognised key. A duplicate key keeps its last value, and any
            // result not in the list breaks out.
            when (reader.selectName(
                RESPONSE_NAMES
            )) {
                0 -> date = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> wordCount = IntAdapter.fromJson(reader, customScalarAdapters)
                2 -> questionCount = IntAdapter.fromJson(reader, customScalarAdapters)
                3 -> studiedTimeMs = LongAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // All four values are required, so any that is still null here makes its !! throw a
        // NullPointerException.
        return GetLearningStatsQuery.Weekly(
            date = date!!,
            wordCount = wordCount!!,
            questionCount = questionCount!!,
            studiedTimeMs = studiedTimeMs!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearningStatsQuery.Weekly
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
