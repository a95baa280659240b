/*
 * Maps one per-day study entry to and from GetStudyDataQuery.Weekly. The entry holds a date, word
 * and question counts, and a studied time in milliseconds. fromJson fills four locals as matching
 * names arrive and requires all of them before building the value. toJson writes the same four
 * names in list order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetStudyDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetStudyDataDailyTeldaVoAdapter: Adapter<GetStudyDataQuery.Weekly> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetStudyDataQuery.Weekly {
        var _wordCount: Int? = null
        var _questionCount: Int? = null
        var _date: String? = null
        var _studiedTimetMs: Long? = null
        while (true) {
            // The indexes come from RESPONSE_NAMES, declared at the bottom of the object, where
            // date is 0. They do not follow the order in which the locals are declared.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _date = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> _wordCount = IntAdapter.fromJson(reader, customScalarAdapters)
                2 -> _questionCount = IntAdapter.fromJson(reader, customScalarAdapters)
                // studiedTimeMs is read as a Long, while the two counters use IntAdapter.
                3 -> _studiedTimetMs = LongAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Arguments are positional, so their order must match Weekly's constructor. Any field
        // never seen makes its !! throw NullPointerException.
        return GetStudyDataQuery.Weekly(
            _date!!,
            _wordCount!!,
            _questionCount!!,
            _studiedTimetMs!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetStudyDataQuery.Weekly,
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

    /**
     * The JSON key is studiedTimeMs, even though the local that stores it is named
     * _studiedTimetMs.
     */
    private val RESPONSE_NAMES = listOf<String>(
        "date",
        "wordCount",
        "questionCount",
        "studiedTimeMs"
    )
}
