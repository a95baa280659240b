/*
 * Reads and writes OnPersonalizedWeeklyTOEICUsualTaskSummary from
 * GetPersonalizedLastWeekTOEICTaskQuery, made of three required fields. Each field has its own
 * nested adapter: progress and englishSkillCategory are single objects, and weeklyTasks is an
 * array decoded element by element through EnglishSkillProgressAdapter. fromJson stores each field
 * as selectName reports its index and builds the summary only after the loop ends. toJson writes
 * the fields in the order of RESPONSE_NAMES.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedWeeklyTOEICUsualTaskSummary
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object ProgressResponseAdapter : Adapter<OnPersonalizedWeeklyTOEICUsualTaskSummary> {

  override fun fromJson(
      reader      : JsonReader,
      customScalarAdapters : CustomScalarAdapters
  ) : OnPersonalizedWeeklyTOEICUsualTaskSummary {
    // All three start null; any field missing from the response makes its !! below throw, so a
    // partial summary is never returned.
    var progress : GetPersonalizedLastWeekTOEICTaskQuery.Progress? = null
    var englishSkillCategory : GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillCategory? = null
    var weeklyTasks : List<GetPersonalizedLastWeekTOEICTaskQuery.WeeklyTask>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0    -> progress = GetPersonalizedLastWeekTOEICTaskProgressAdapter.obj().fromJson(reader, customScalarAdapters)
        1    -> englishSkillCategory = GetPersonalizedLastWeekTOEICTaskEnglishSkillCategoryAdapter.obj().fromJson(reader, customScalarAdapters)
        2    -> weeklyTasks = EnglishSkillProgressAdapter.obj().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }

    return OnPersonalizedWeeklyTOEICUsualTaskSummary(
        progress = progress!!,
        englishSkillCategory = englishSkillCategory!!,
        weeklyTasks = weeklyTasks!!
    )
  }

  override fun toJson(
    writer      : JsonWriter,
    customScalarAdapters : CustomScalarAdapters,
      value   : OnPersonalizedWeeklyTOEICUsualTaskSummary
  ) {
    writer.name("progress")
    GetPersonalizedLastWeekTOEICTaskProgressAdapter.obj().toJson(writer, customScalarAdapters, value.progress)

    writer.name("englishSkillCategory")
    GetPersonalizedLastWeekTOEICTaskEnglishSkillCategoryAdapter.obj().toJson(writer, customScalarAdapters, value.englishSkillCategory)

    writer.name("weeklyTasks")
    EnglishSkillProgressAdapter.obj().list().toJson(writer, customScalarAdapters,
        value.weeklyTasks)
  }

  /**
   * Positions in this list are the indexes matched in fromJson: 0 is progress, 1 is
   * englishSkillCategory and 2 is weeklyTasks. Reordering the list without changing the when
   * branches would store values in the wrong fields.
   */
  private val RESPONSE_NAMES = listOf("progress", "englishSkillCategory", "weeklyTasks")
}
