/*
 * Converts GetStudyDataQuery.WeeklyStudyData to and from JSON. Its one field, weekly, is an array
 * that is read and written element by element.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetStudyDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Wraps the weekly list, whose elements are parsed by GetStudyDataDailyTeldaVoAdapter.
 */
internal object WeeklyDataAdapter : Adapter<GetStudyDataQuery.WeeklyStudyData> {
  private val RESPONSE_NAMES = listOf("weekly")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetStudyDataQuery.WeeklyStudyData {
    var weekly: List<GetStudyDataQuery.Weekly>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // list() iterates the array, and obj() brackets each element so the element adapter reads
        // only that element's fields. An empty array gives an empty list.
        0 -> weekly = GetStudyDataDailyTeldaVoAdapter.obj().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // A missing or null weekly field throws at the !!.
    return GetStudyDataQuery.WeeklyStudyData(
      weekly = weekly!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetStudyDataQuery.WeeklyStudyData,
  ) {
    writer.name("weekly")
    GetStudyDataDailyTeldaVoAdapter.obj().list().toJson(writer, customScalarAdapters,
        value.weekly)
  }
}
