/*
 * Parses and writes Progress4 of GetPersonalizedToeicTaskQuery, a pair of required integers:
 * actualTotalPoint and plannedTotalPoint.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import app.graphql.GetPersonalizedToeicTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PointTotalsAdapter : Adapter<GetPersonalizedToeicTaskQuery.Progress4> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetPersonalizedToeicTaskQuery.Progress4 {
        var actualTotalPoint: Int? = null
        var plannedTotalPoint: Int? = null

        while (true) {
            // For {"actualTotalPoint": 3, "plannedTotalPoint": 5}, the names select 0 and then 1,
            // giving Progress4(3, 5). The result is the same if the object lists them the other
            // way round.
            when (reader.selectName(response_name)) {
                0 -> actualTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> plannedTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both values are taken as read, with no bound or comparison between them. An object with
        // only actualTotalPoint fails the second checkNotNull with IllegalStateException.
        return GetPersonalizedToeicTaskQuery.Progress4(
            actualTotalPoint = checkNotNull(actualTotalPoint),
            plannedTotalPoint = checkNotNull(plannedTotalPoint),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedToeicTaskQuery.Progress4,
    ) {
        writer.name("actualTotalPoint")
        IntAdapter.toJson(writer, customScalarAdapters, value.actualTotalPoint)
        writer.name("plannedTotalPoint")
        IntAdapter.toJson(writer, customScalarAdapters, value.plannedTotalPoint)
    }

    private val response_name = listOf("actualTotalPoint", "plannedTotalPoint")
}
