/*
 * Writes the baseTime of GetLearningStatsForBookDetailQuery as one named string field and does not
 * support reading the type back.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.StringAdapter
import app.graphql.GetLearningStatsForBookDetailQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object BaseTimeInputAdapter : Adapter<GetLearningStatsForBookDetailQuery> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearningStatsForBookDetailQuery {
        // Parsing this type from a response always fails at once, so only the writing direction
        // can be used.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearningStatsForBookDetailQuery
    ) {
        // Only the field name and its value are written; the enclosing object must already be
        // open.
        writer.name("baseTime")
        StringAdapter.toJson(writer, customScalarAdapters, value.baseTime)
    }
}
