package app.graphql.adapter

import app.graphql.GetStudyDataQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Wraps the weekly list, whose elements are parsed by DailyTeldaVoAdapter4.
 */
internal object WeeklyDataAdapter : Adapter<GetStudyDataQuery.WeeklyStudyData> {
  private val RESPONSE_NAMES = listOf("weekly")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetStudyDataQuery.WeeklyStudyData {
    var weekly: List<DailyTeldaVoAdapter4.DailyTeldaVo>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> weekly = Adapters.list(Adapters.obj(DailyTeldaVoAdapter4)).fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // The weekly list is required, so a missing field throws a NullPointerException.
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
    Adapters.list(Adapters.obj(DailyTeldaVoAdapter4)).toJson(writer, customScalarAdapters,
        value.weekly)
  }
}
