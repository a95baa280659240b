/*
 * Writes the two date strings of a GetCardLearningStatsQuery as JSON fields, todayDate then
 * yesterdayDate, and rejects any attempt to read one.
 */
package app.graphql.adapter

import app.graphql.GetCardLearningStatsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

// Write-only: these values are sent as input and never parsed from a response.
object DateRangeInputAdapter : Adapter<GetCardLearningStatsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCardLearningStatsQuery =
        throw IllegalStateException("Input type used in output position")

    /**
     * Only name/value pairs are written, so the caller must already have opened the enclosing JSON
     * object and must close it afterwards; both dates go through StringAdapter and come out as
     * JSON strings.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCardLearningStatsQuery) {
        writer.name("todayDate")
        StringAdapter.toJson(writer, customScalarAdapters, value.todayDate)
        writer.name("yesterdayDate")
        StringAdapter.toJson(writer, customScalarAdapters, value.yesterdayDate)
    }
}
