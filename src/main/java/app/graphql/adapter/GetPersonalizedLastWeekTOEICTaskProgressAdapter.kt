/*
 * Reads and writes the base Progress type of the last-week TOEIC task query, made of two Int
 * fields, actualTotalPoint and plannedTotalPoint. fromJson accepts them in either order and needs
 * both; toJson always writes actual before planned.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetPersonalizedLastWeekTOEICTaskProgressAdapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.Progress> {
    /**
     * Unlike in the neighbouring adapters, this list is public, so other code can read it. Its
     * order still fixes the branch indices.
     */
    val RESPONSE_NAMES = listOf("actualTotalPoint", "plannedTotalPoint")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetPersonalizedLastWeekTOEICTaskQuery.Progress {
        var actualTotalPoint: Int? = null
        var plannedTotalPoint: Int? = null

        // A repeated key overwrites the earlier total, and the loop ends on any index outside 0
        // and 1.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> actualTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> plannedTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A key that was never seen leaves its local null, and the !! throws instead of building
        // the object.
        return GetPersonalizedLastWeekTOEICTaskQuery.Progress(
            actualTotalPoint = actualTotalPoint!!,
            plannedTotalPoint = plannedTotalPoint!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedLastWeekTOEICTaskQuery.Progress,
    ) {
        writer.name("actualTotalPoint")
        IntAdapter.toJson(writer, customScalarAdapters, value.actualTotalPoint)
        writer.name("plannedTotalPoint")
        IntAdapter.toJson(writer, customScalarAdapters, value.plannedTotalPoint)
    }
}
