/*
 * Converts the skill-check task summary between JSON and
 * OnPersonalizedWeeklyTOEICSkillCheckTaskSummary by handing its single progress field to
 * PointsAdapter wrapped with obj. fromJson matches keys against RESPONSE_NAMES until selectName
 * returns something other than 0, and toJson writes the same single field back.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedWeeklyTOEICSkillCheckTaskSummary
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.Progress2
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps the OnPersonalizedWeeklyTOEICSkillCheckTaskSummary fragment, which holds only a progress
 * object.
 */
object GetPersonalizedLastWeekTOEICTaskOnPersonalizedWeeklyTOEICSkillCheckTaskSummaryAdapter : Adapter<OnPersonalizedWeeklyTOEICSkillCheckTaskSummary> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      OnPersonalizedWeeklyTOEICSkillCheckTaskSummary {
    var progress: Progress2? = null

    // The loop only stops when selectName returns a result other than 0, so progress is captured
    // wherever it falls among the keys read before that.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // progress is a nested object, so PointsAdapter decodes it into Progress2.
        0 -> progress = PointsAdapter.obj().fromJson(reader, customScalarAdapters)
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
    // obj opens and closes the nested JSON object, so PointsAdapter only has to write the fields
    // inside progress.
    PointsAdapter.obj().toJson(writer, customScalarAdapters, value.progress)
  }

  /**
   * selectName reports position 0 for "progress", which is the index branch 0 in fromJson expects.
   */
  private val RESPONSE_NAMES: List<String> = listOf("progress")
}
