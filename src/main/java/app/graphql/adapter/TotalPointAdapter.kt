/*
 * Reads and writes the Progress1 object of the personalized TOEIC task query. The object holds two
 * Int totals, actualTotalPoint and plannedTotalPoint, both handled by the library's IntAdapter.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TotalPointAdapter : Adapter<GetPersonalizedToeicTaskQuery.Progress1> {
    /**
     * Index 0 is actualTotalPoint and index 1 is plannedTotalPoint, and the when branches rely on
     * this order.
     */
    private val FIELD_NAMES = listOf(
        "actualTotalPoint",
        "plannedTotalPoint"
    )
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetPersonalizedToeicTaskQuery.Progress1 {
        var actualTotalPoint: Int? = null
        var plannedTotalPoint: Int? = null
        // Example: {"plannedTotalPoint":500,"actualTotalPoint":320} sets plannedTotalPoint to 500
        // on index 1 and actualTotalPoint to 320 on index 0, so the key order in the JSON does not
        // matter.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> actualTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> plannedTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both totals must be present: a missing one makes its !! throw rather than default to
        // zero.
        return GetPersonalizedToeicTaskQuery.Progress1(
            actualTotalPoint = actualTotalPoint!!,
            plannedTotalPoint = plannedTotalPoint!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedToeicTaskQuery.Progress1
    ) {
        writer.name("actualTotalPoint")
        IntAdapter.toJson(writer, customScalarAdapters, value.actualTotalPoint)
        writer.name("plannedTotalPoint")
        IntAdapter.toJson(writer, customScalarAdapters, value.plannedTotalPoint)
    }
}
