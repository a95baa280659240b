/*
 * Converts GetPersonalizedToeicTaskQuery.Progress2, a pair of integer point totals, to and from
 * JSON, and is visible only inside the module. GetPersonalizedToeicTaskProgressAdapter uses it
 * through obj() for the progress field of a weekly task.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import app.graphql.GetPersonalizedToeicTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Both point totals are required integers; the loop stops at the first index outside 0..1.
 */
internal object GetPersonalizedToeicTaskProgress2Adapter : Adapter<GetPersonalizedToeicTaskQuery.Progress2> {
  private val FIELD_NAMES = listOf("actualTotalPoint", "plannedTotalPoint")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetPersonalizedToeicTaskQuery.Progress2 {
    // Starting from null rather than 0 means a real zero is kept:
    // {"actualTotalPoint":0,"plannedTotalPoint":30} gives 0 and 30, while an absent total is still
    // caught.
    var actualTotalPoint: Int? = null
    var plannedTotalPoint: Int? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> actualTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
        1 -> plannedTotalPoint = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent total throws here, so a progress object never holds a default zero.
    return GetPersonalizedToeicTaskQuery.Progress2(
        actualTotalPoint = actualTotalPoint!!,
        plannedTotalPoint = plannedTotalPoint!!
    )
  }

  /**
   * Writes the two totals in fixed order without opening an object; the obj() wrapper used by the
   * caller adds the braces.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetPersonalizedToeicTaskQuery.Progress2) {
    writer.name("actualTotalPoint")
    IntAdapter.toJson(writer, customScalarAdapters, value.actualTotalPoint)
    writer.name("plannedTotalPoint")
    IntAdapter.toJson(writer, customScalarAdapters, value.plannedTotalPoint)
  }
}
