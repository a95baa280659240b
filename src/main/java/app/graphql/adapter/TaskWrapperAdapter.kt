package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Top-level data for the personalized task query; the JSON key differs in case from the Kotlin
 * property name.
 */
internal object TaskWrapperAdapter : Adapter<GetPersonalizedToeicTaskQuery.Data> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): GetPersonalizedToeicTaskQuery.Data {
    var _personalizedToeicTask: GetPersonalizedToeicTaskQuery.PersonalizedToeicTask? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _personalizedToeicTask = Adapters.b(Adapters.d(WeeklyTaskSummariesAdapter, false)).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // No `!!` here, so an absent or null task yields Data with a null task instead of failing.
    return GetPersonalizedToeicTaskQuery.Data(_personalizedToeicTask)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetPersonalizedToeicTaskQuery.Data,
  ) {
    writer.p("personalizedTOEICTask")
    Adapters.b(Adapters.d(WeeklyTaskSummariesAdapter, false)).toJson(writer, customScalarAdapters, value.personalizedTask)
  }

  /**
   * Must stay "personalizedTOEICTask" with this casing; name matching is exact, so
   * "personalizedToeicTask" would never be selected.
   */
  private val RESPONSE_NAMES: List<String> = listOf("personalizedTOEICTask")
}
