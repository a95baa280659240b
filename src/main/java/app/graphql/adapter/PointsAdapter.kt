/*
 * Converts the Progress2 pair of actual and planned total points between JSON and the model. Both
 * values are required plain Ints, read and written by IntAdapter.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PointsAdapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.Progress2> {
  private val FIELD_NAMES = listOf("actualTotalPoint", "plannedTotalPoint")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetPersonalizedLastWeekTOEICTaskQuery.Progress2 {
    var _actualTotalPoint: Int? = null
    var _plannedTotalPoint: Int? = null
    // Fields are matched by name, not by position. For
    // {"plannedTotalPoint":10,"actualTotalPoint":7}, selectName returns 1 and then 0, which gives
    // actualTotalPoint 7 and plannedTotalPoint 10.
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _actualTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
        1 -> _plannedTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If either point total is missing, its !! throws; no default of zero is substituted.
    return GetPersonalizedLastWeekTOEICTaskQuery.Progress2(
      actualTotalPoint = _actualTotalPoint!!,
      plannedTotalPoint = _plannedTotalPoint!!
    )
  }

  /**
   * Output always uses the fixed order actualTotalPoint then plannedTotalPoint, whatever order the
   * input had.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetPersonalizedLastWeekTOEICTaskQuery.Progress2) {
    writer.name("actualTotalPoint")
    IntAdapter.toJson(writer, customScalarAdapters, value.actualTotalPoint)
    writer.name("plannedTotalPoint")
    IntAdapter.toJson(writer, customScalarAdapters, value.plannedTotalPoint)
  }
}
