package app.graphql.adapter

import app.graphql.GetLearningStatsQuery
import f4.Adapter
import f4.CustomScalarAdapters
import f4.StringAdapter
import j4.JsonReader
import j4.JsonWriter

/**
 * Serializes the query's only variable, baseTime; reading is not supported.
 */
object BaseTimeInputAdapter2 : Adapter<GetLearningStatsQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearningStatsQuery {
        // Variables are only ever sent, so parsing them back is treated as an error.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLearningStatsQuery) {
        writer.name("baseTime");StringAdapter.toJson(writer, customScalarAdapters, value.baseTime)
    }
}
