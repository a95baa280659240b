/*
 * Converts a task of the personalized last-week TOEIC task query, made of two lists of nested
 * objects, a required start date and an optional end date. Both lists use obj(true), so each
 * element goes through the library's buffered object wrapper. The dates stay plain strings with no
 * date parsing. The same adapter chains serve reading and writing, and fields are written in a
 * fixed order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery

object TaskScheduleAdapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.Task> {
  private val RESPONSE_NAMES: List<String> = listOf(
   "weeklyTaskSummaries",
   "dailyTasks",
   "startDate",
   "endDate"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetPersonalizedLastWeekTOEICTaskQuery.Task {
    var _weeklyTaskSummaries: List<GetPersonalizedLastWeekTOEICTaskQuery.WeeklyTaskSummary>? = null
    var _dailyTasks: List<GetPersonalizedLastWeekTOEICTaskQuery.DailyTask>? = null
    var _startDate: String? = null
    var _endDate: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // list() maps each element of the JSON array through the wrapped adapter, and an empty
        // array gives an empty list.
        0 -> _weeklyTaskSummaries =
            PersonalizedTaskSummaryAdapter.obj(true).list().fromJson(reader,
            customScalarAdapters)
        1 -> _dailyTasks =
            PersonalizedDailyTaskAdapter.obj(true).list().fromJson(reader,
            customScalarAdapters)
        2 -> _startDate = StringAdapter.fromJson(reader, customScalarAdapters)
        // endDate alone is nullable: a null or absent endDate stays null, while a missing
        // startDate or a missing list makes the !! below throw.
        3 -> _endDate = StringAdapter.nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // For example, two summaries, seven daily tasks, a startDate and "endDate": null yield a Task
    // whose endDate is null.
    return GetPersonalizedLastWeekTOEICTaskQuery.Task(_weeklyTaskSummaries!!, _dailyTasks!!,
        _startDate!!, _endDate)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetPersonalizedLastWeekTOEICTaskQuery.Task
  ) {
    writer.name("weeklyTaskSummaries")
    PersonalizedTaskSummaryAdapter.obj(true).list().toJson(writer,
        customScalarAdapters, value.weeklyTaskSummaries)

    writer.name("dailyTasks")
    PersonalizedDailyTaskAdapter.obj(true).list().toJson(writer, customScalarAdapters,
        value.dailyTasks)

    writer.name("startDate")
    StringAdapter.toJson(writer, customScalarAdapters, value.startDate)

    writer.name("endDate")
    // A null endDate is written as an explicit JSON null, not skipped.
    StringAdapter.nullable().toJson(writer, customScalarAdapters, value.endDate)
  }
}
