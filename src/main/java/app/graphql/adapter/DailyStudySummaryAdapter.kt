/*
 * Maps one day's study summary from the book-detail learning-stats query, Weekly, to and from
 * JSON: a date string, word and question counts, and studied time in milliseconds as a Long.
 * fromJson gathers the four fields in whatever order the response lists them and requires all of
 * them. toJson writes them back in the order of RESPONSE_KEYS.
 */
package app.graphql.adapter

import app.graphql.GetLearningStatsForBookDetailQuery.Weekly
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object DailyStudySummaryAdapter : Adapter<Weekly> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Weekly {
        var date: String? = null
        var wordCount: Int? = null
        var questionCount: Int? = null
        var studiedTimeMs: Long? = null

        // Loops until selectName yields no index from RESPONSE_KEYS. The numbered branches rely on
        // that list's order, so 3 means studiedTimeMs. Any field still null when the loop ends
        // makes its !! throw NullPointerException, so a partial Weekly is never returned.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> date = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> wordCount = IntAdapter.fromJson(reader, customScalarAdapters)
                2 -> questionCount = IntAdapter.fromJson(reader, customScalarAdapters)
                // LongAdapter keeps millisecond totals beyond Int range. For example,
                // 3,000,000,000 ms (about 833 hours) exceeds the Int maximum of 2,147,483,647.
                3 -> studiedTimeMs = LongAdapter.fromJson(reader, customScalarAdapters)
                else -> return Weekly(
                    date = date!!,
                    wordCount = wordCount!!,
                    questionCount = questionCount!!,
                    studiedTimeMs = studiedTimeMs!!,
                )
            }
        }
    }

    /**
     * Writes bare name/value pairs; the enclosing object braces come from the caller.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Weekly) {
        writer.name("date")
        StringAdapter.toJson(writer, customScalarAdapters, value.date)
        writer.name("wordCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.wordCount)
        writer.name("questionCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.questionCount)
        writer.name("studiedTimeMs")
        LongAdapter.toJson(writer, customScalarAdapters, value.studiedTimeMs)
    }

    private val RESPONSE_KEYS = listOf("date", "wordCount", "questionCount", "studiedTimeMs")
}
