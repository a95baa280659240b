/*
 * Maps GetPersonalizedToeicTaskQuery.Progress, which holds the two Int totals actualTotalPoint and
 * plannedTotalPoint, to and from JSON with IntAdapter. fromJson collects both values in whatever
 * order selectName reports them, and toJson writes them in list order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import app.graphql.GetPersonalizedToeicTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ScoreTotalsAdapter : Adapter<GetPersonalizedToeicTaskQuery.Progress> {
    private val RESPONSE_NAMES = listOf("actualTotalPoint", "plannedTotalPoint")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): app.graphql.GetPersonalizedToeicTaskQuery.Progress {
        // Both locals start null, and 0 is a valid value once read, so only an absent key leaves
        // either of them null.
        var actualTotalPoint: kotlin.Int? = null
        var plannedTotalPoint: kotlin.Int? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> actualTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> plannedTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both totals are required: with input holding only actualTotalPoint 40, the loop ends
        // with plannedTotalPoint still null and its !! throws before Progress is built.
        return app.graphql.GetPersonalizedToeicTaskQuery.Progress(
            actualTotalPoint = actualTotalPoint!!,
            plannedTotalPoint = plannedTotalPoint!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedToeicTaskQuery.Progress
    ) {
        writer.name("actualTotalPoint")
        IntAdapter.toJson(writer, customScalarAdapters, value.actualTotalPoint)
        writer.name("plannedTotalPoint")
        IntAdapter.toJson(writer, customScalarAdapters, value.plannedTotalPoint)
    }
}
