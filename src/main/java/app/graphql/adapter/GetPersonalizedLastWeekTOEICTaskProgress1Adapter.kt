/*
 * Converts Progress1 of the last-week TOEIC task query, an actual and a planned Int total, between
 * JSON and its class. Key handling is the same as in the other progress adapters.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.Progress1
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetPersonalizedLastWeekTOEICTaskProgress1Adapter : Adapter<Progress1> {
  /**
   * Position 0 maps to actualTotalPoint and position 1 to plannedTotalPoint in fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
        "actualTotalPoint",
    "plannedTotalPoint"
  )
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Progress1 {
    var actualTotalPoint: Int? = null
    var plannedTotalPoint: Int? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> actualTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
        1 -> plannedTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both totals must have been read, because a missing key leaves null and the !! throws.
    return Progress1(
        actualTotalPoint = actualTotalPoint!!,
        plannedTotalPoint = plannedTotalPoint!!
    )
  }

  /**
   * Writes the two keys without opening an object, so a caller such as obj() must wrap it.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Progress1
  ) {
    writer.name("actualTotalPoint")
    IntAdapter.toJson(writer, customScalarAdapters, value.actualTotalPoint)
    writer.name("plannedTotalPoint")
    IntAdapter.toJson(writer, customScalarAdapters, value.plannedTotalPoint)
  }
}
