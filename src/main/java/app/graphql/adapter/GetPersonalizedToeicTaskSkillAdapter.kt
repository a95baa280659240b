/*
 * Reads and writes OnPersonalizedDailyTOEICSkillCheckTask, which combines two string fields, id
 * and name, with two nested objects. progress goes through
 * GetPersonalizedToeicTaskProgress3Adapter and englishSkillCategory through
 * GetPersonalizedToeicTaskEnglishSkillCategory2Adapter, both wrapped in obj() so their JSON
 * objects are opened and closed around the inner read or write. fromJson builds the result only
 * after the key scan and requires all four fields.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery.EnglishSkillCategory2
import app.graphql.GetPersonalizedToeicTaskQuery.Progress3
import app.graphql.GetPersonalizedToeicTaskQuery.OnPersonalizedDailyTOEICSkillCheckTask
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object GetPersonalizedToeicTaskSkillAdapter : Adapter<OnPersonalizedDailyTOEICSkillCheckTask> {

  /**
   * name comes last here, so it is index 3 while id is 0, and the when branches rely on these
   * positions.
   */
  private val FIELD_NAMES: List<String> = listOf(
    "id",
    "progress",
    "englishSkillCategory",
    "name"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnPersonalizedDailyTOEICSkillCheckTask {
    var id: String? = null
    var progress: Progress3? = null
    var englishSkillCategory: EnglishSkillCategory2? = null
    var name: String? = null

    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        // The obj() wrapper lets the nested adapter consume the whole inner object before the
        // outer scan continues.
        1 -> progress = GetPersonalizedToeicTaskProgress3Adapter.obj().fromJson(reader, customScalarAdapters)
        2 -> englishSkillCategory = GetPersonalizedToeicTaskEnglishSkillCategory2Adapter.obj().fromJson(reader, customScalarAdapters)
        3 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Each !! throws if its key was absent, so no task is built with a missing part.
    return OnPersonalizedDailyTOEICSkillCheckTask(
      id = id!!,
      progress = progress!!,
      englishSkillCategory = englishSkillCategory!!,
      name = name!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: OnPersonalizedDailyTOEICSkillCheckTask) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("progress")
    GetPersonalizedToeicTaskProgress3Adapter.obj().toJson(writer, customScalarAdapters, value.progress)
    writer.name("englishSkillCategory")
    GetPersonalizedToeicTaskEnglishSkillCategory2Adapter.obj().toJson(writer, customScalarAdapters, value.englishSkillCategory)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
