/*
 * Reads and writes a Progress4 holding two Int totals, actualTotalPoint and plannedTotalPoint, for
 * the last-week TOEIC task query. Both keys are required when reading and are written in that
 * order.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.Progress4
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetPersonalizedLastWeekTOEICTaskPointSummaryAdapter : Adapter<Progress4> {
    private val RESPONSE_KEYS = listOf("actualTotalPoint", "plannedTotalPoint")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Progress4 {
        var actualTotalPoint: Int? = null
        var plannedTotalPoint: Int? = null

        // Keys may come in either order, and the loop stops on the first selectName result other
        // than 0 or 1.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> actualTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)

                1 -> plannedTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)

                else -> break
            }
        }

        // If either total was missing, the !! throws rather than defaulting to zero.
        return Progress4(
            actualTotalPoint = actualTotalPoint!!,
            plannedTotalPoint = plannedTotalPoint!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Progress4
    ) {
        writer.name("actualTotalPoint")
        IntAdapter.toJson(writer, customScalarAdapters, value.actualTotalPoint)

        writer.name("plannedTotalPoint")
        IntAdapter.toJson(writer, customScalarAdapters, value.plannedTotalPoint)
    }
}
