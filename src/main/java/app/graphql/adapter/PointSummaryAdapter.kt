/*
 * Converts the Progress3 object of GetPersonalizedLastWeekTOEICTaskQuery, two integer point
 * totals, between JSON and Kotlin. fromJson collects both numbers by key and builds the object
 * once the reader stops yielding listed names. toJson writes them back in a fixed order.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PointSummaryAdapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.Progress3> {
  private val RESPONSE_NAMES: List<String> = listOf("actualTotalPoint", "plannedTotalPoint")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetPersonalizedLastWeekTOEICTaskQuery.Progress3 {
    var actualTotalPoint: Int? = null
    var plannedTotalPoint: Int? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Example: {"actualTotalPoint": 30, "plannedTotalPoint": 50} sets 30 here and 50 in the
        // next branch, giving Progress3(30, 50).
        0 -> actualTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
        1 -> plannedTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Argument order matters because both fields are Int. Swapping them would still compile but
    // put the actual total in the planned slot. Either key missing throws through !!.
    return GetPersonalizedLastWeekTOEICTaskQuery.Progress3(actualTotalPoint!!, plannedTotalPoint!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetPersonalizedLastWeekTOEICTaskQuery.Progress3,
  ) {
    writer.name("actualTotalPoint")
    IntAdapter.toJson(writer, customScalarAdapters, value.actualTotalPoint)

    writer.name("plannedTotalPoint")
    IntAdapter.toJson(writer, customScalarAdapters, value.plannedTotalPoint)
  }
}
