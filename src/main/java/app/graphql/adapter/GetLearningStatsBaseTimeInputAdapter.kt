/*
 * Serializes a GetLearningStatsQuery as an input object that holds only its baseTime string.
 * Reading one back from JSON is not supported.
 */
package app.graphql.adapter

import app.graphql.GetLearningStatsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearningStatsBaseTimeInputAdapter : Adapter<GetLearningStatsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearningStatsQuery {
        // Deserialization always throws, so this adapter can only be used to write variables.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearningStatsQuery) {
        writer.name("baseTime");StringAdapter.toJson(writer, customScalarAdapters, value.baseTime)
    }
}
