package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedWeeklyTOEICSkillCheckTaskSummary
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.Progress2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Maps the OnPersonalizedWeeklyTOEICSkillCheckTaskSummary fragment, which holds only a progress
 * object.
 */
object ProgressAdapter4 : Adapter<OnPersonalizedWeeklyTOEICSkillCheckTaskSummary> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      OnPersonalizedWeeklyTOEICSkillCheckTaskSummary {
    var progress: Progress2? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // progress is a nested object, so PointsAdapter decodes it into Progress2.
        0 -> progress = Adapters.obj(PointsAdapter).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The !! throws if progress was never read.
    return OnPersonalizedWeeklyTOEICSkillCheckTaskSummary(
      progress = progress!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: OnPersonalizedWeeklyTOEICSkillCheckTaskSummary
  ) {
    writer.name("progress")
    Adapters.obj(PointsAdapter).toJson(writer, customScalarAdapters, value.progress)
  }

  private val RESPONSE_NAMES: List<String> = listOf("progress")
}
