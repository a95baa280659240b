/*
 * Converts one day of study statistics between JSON and Daily. fromJson reads the four fields in
 * any order into nullable locals and then requires all of them. toJson writes them back in the
 * order of RESPONSE_NAMES.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetLearningStatsForBookDetailQuery.Daily
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads one day of study statistics; studiedTimeMs is a Long read with LongAdapter, while the counts are
 * Ints.
 */
object DailyTeldaVoAdapter : Adapter<Daily> {
    /**
     * Indices 0 to 3 here match the when branches in fromJson, so reordering this list without the
     * branches would store values in the wrong fields.
     */
    private val RESPONSE_NAMES = listOf(
        "date",
        "wordCount",
        "questionCount",
        "studiedTimeMs"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Daily {
        var date: String? = null
        var wordCount: Int? = null
        var questionCount: Int? = null
        var studiedTimeMs: Long? = null

        // break@loop leaves the while loop once selectName returns an index outside 0 to 3.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> date = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> wordCount = IntAdapter.fromJson(reader, customScalarAdapters)
                2 -> questionCount = IntAdapter.fromJson(reader, customScalarAdapters)
                // A Long holds totals past Int.MAX_VALUE: 2,147,483,647 ms is about 24.8 days, and
                // LongAdapter reads larger values without overflow.
                3 -> studiedTimeMs = LongAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // A count or time of 0 is a real value and passes the !!; only a field that never arrived
        // throws NullPointerException here.
        return Daily(
            date!!,
            wordCount!!,
            questionCount!!,
            studiedTimeMs!!
        )
    }

    /**
     * Writes names and values only; the caller opens and closes the surrounding object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Daily) {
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
