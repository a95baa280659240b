/*
 * Reads and writes the data of GetPersonalizedToeicTaskQuery. Its single field
 * "personalizedTOEICTask" is a nested object, handled by WeeklyTaskSummariesAdapter, and may be
 * null.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.GetPersonalizedToeicTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object TaskWrapperAdapter : Adapter<GetPersonalizedToeicTaskQuery.Data> {
  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): GetPersonalizedToeicTaskQuery.Data {
    // No !! is applied later, so a missing field and a JSON null both give Data with a null task
    // instead of an error.
    var _personalizedToeicTask: GetPersonalizedToeicTaskQuery.PersonalizedTOEICTask? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(false) wraps WeeklyTaskSummariesAdapter in begin and end object calls for the nested
        // object, and nullable() accepts JSON null.
        0 -> _personalizedToeicTask = WeeklyTaskSummariesAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return GetPersonalizedToeicTaskQuery.Data(_personalizedToeicTask)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: GetPersonalizedToeicTaskQuery.Data,
  ) {
    // A null task is written as JSON null, so the field is still present in the output.
    writer.name("personalizedTOEICTask")
    WeeklyTaskSummariesAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.personalizedTOEICTask)
  }

  private val RESPONSE_NAMES: List<String> = listOf("personalizedTOEICTask")
}
