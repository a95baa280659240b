/*
 * Converts the PersonalizedTOEICTask selection of GetPersonalizedToeicTaskQuery, which combines
 * lists of weekly summaries and daily tasks with a start date and an optional end date.
 * WeeklyTaskSummaryAdapter and DailyTaskAdapter handle the two lists element by element through
 * buffered object wrappers, while the dates stay plain strings. fromJson collects the fields in
 * any order and then requires all of them except endDate.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery.DailyTask
import app.graphql.GetPersonalizedToeicTaskQuery.PersonalizedTOEICTask
import app.graphql.GetPersonalizedToeicTaskQuery.WeeklyTaskSummary
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object WeeklyTaskSummariesAdapter: Adapter<PersonalizedTOEICTask> {
  private val FIELD_NAMES: List<String> = listOf(
    "weeklyTaskSummaries",
    "dailyTasks",
    "startDate",
    "endDate"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PersonalizedTOEICTask {
    var weeklyTaskSummaries: List<WeeklyTaskSummary>? = null
    var dailyTasks: List<DailyTask>? = null
    var startDate: String? = null
    var endDate: String? = null

    // The label lets the else branch leave the while loop explicitly once selectName returns
    // something other than a listed index.
    loop@while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> weeklyTaskSummaries = WeeklyTaskSummaryAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
        1 -> dailyTasks = DailyTaskAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
        2 -> startDate = StringAdapter.fromJson(reader, customScalarAdapters)
        // endDate uses the nullable wrapper, so a JSON null or an absent field both leave it null,
        // while startDate must be present.
        3 -> endDate = StringAdapter.nullable().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }

    // Only endDate may be missing. A response with both lists and startDate but no endDate yields
    // endDate = null, while one without startDate throws NullPointerException at its !!.
    return PersonalizedTOEICTask(
      weeklyTaskSummaries = weeklyTaskSummaries!!,
      dailyTasks = dailyTasks!!,
      startDate = startDate!!,
      endDate = endDate
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PersonalizedTOEICTask) {
    writer.name("weeklyTaskSummaries")
    WeeklyTaskSummaryAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.weeklyTaskSummaries)
    writer.name("dailyTasks")
    DailyTaskAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.dailyTasks)
    writer.name("startDate")
    StringAdapter.toJson(writer, customScalarAdapters, value.startDate)
    writer.name("endDate")
    // Writing mirrors reading: a null endDate is emitted as JSON null rather than omitted, so the
    // endDate name is always present in the output.
    StringAdapter.nullable().toJson(writer, customScalarAdapters, value.endDate)
  }
}
