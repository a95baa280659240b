/*
 * Writes the baseTime variable of LearningStatsQuery as a string and works only in the writing
 * direction.
 */
package app.graphql.adapter

import app.graphql.LearningStatsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearningStatsBaseTimeInputAdapter : Adapter<LearningStatsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            LearningStatsQuery {
        // Any call to fromJson throws, because this adapter only writes query variables and never
        // reads them back.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: LearningStatsQuery,
    ) {
        // Only the baseTime name/value pair is written, and no enclosing object is opened here.
        writer.name("baseTime")
        StringAdapter.toJson(writer, customScalarAdapters, value.baseTime)
    }
}
