/*
 * Converts the OnPersonalizedWeeklyTOEICUsualTaskSummary part of GetPersonalizedToeicTaskQuery to
 * and from JSON. Its three required fields are all nested objects. progress goes through
 * TotalPointAdapter, englishSkillCategory through
 * GetPersonalizedToeicTaskEnglishSkillCategoryAdapter, and weeklyTasks, as a list, through
 * GetPersonalizedToeicTaskProgressAdapter. fromJson accepts the keys in any order, toJson writes
 * them in list order, and both leave the enclosing braces to the caller.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.graphql.GetPersonalizedToeicTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Adapter of [GetPersonalizedToeicTaskQuery.OnPersonalizedWeeklyTOEICUsualTaskSummary] for Apollo */
object ProgressDataAdapter : Adapter<GetPersonalizedToeicTaskQuery.OnPersonalizedWeeklyTOEICUsualTaskSummary> {
    /**
     * Each entry's position is the index selectName returns, and it must stay aligned with the
     * matching branch in fromJson.
     */
    private val FIELD_NAMES =
        listOf(
            "progress",
            "englishSkillCategory",
            "weeklyTasks",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetPersonalizedToeicTaskQuery.OnPersonalizedWeeklyTOEICUsualTaskSummary {
        var progress: GetPersonalizedToeicTaskQuery.Progress1? = null
        var englishSkillCategory: GetPersonalizedToeicTaskQuery.EnglishSkillCategory? = null
        var weeklyTasks:
            List<GetPersonalizedToeicTaskQuery.WeeklyTask>? = null

        // The loop runs until selectName returns no listed index. All three fields are then forced
        // with !!, so a summary missing any of them throws NullPointerException rather than being
        // returned partly filled.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 ->
                    progress =
                        TotalPointAdapter.obj(false)
                            .fromJson(reader, customScalarAdapters)
                1 ->
                    englishSkillCategory =
                        GetPersonalizedToeicTaskEnglishSkillCategoryAdapter.obj(false).fromJson(reader, customScalarAdapters)
                // weeklyTasks is an array of objects: list() walks the array and obj(false) reads
                // each element's braces. A summary with no tasks therefore gives an empty list,
                // not null.
                2 ->
                    weeklyTasks =
                        GetPersonalizedToeicTaskProgressAdapter.obj(false).list()
                            .fromJson(reader, customScalarAdapters)
                else ->
                    return GetPersonalizedToeicTaskQuery.OnPersonalizedWeeklyTOEICUsualTaskSummary(
                        progress = progress!!,
                        englishSkillCategory = englishSkillCategory!!,
                        weeklyTasks = weeklyTasks!!,
                    )
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedToeicTaskQuery.OnPersonalizedWeeklyTOEICUsualTaskSummary,
    ) {
        writer.name("progress")
        TotalPointAdapter.obj(false)
            .toJson(writer, customScalarAdapters, value.progress)
        writer.name("englishSkillCategory")
        GetPersonalizedToeicTaskEnglishSkillCategoryAdapter.obj(false)
            .toJson(writer, customScalarAdapters, value.englishSkillCategory)
        writer.name("weeklyTasks")
        GetPersonalizedToeicTaskProgressAdapter.obj(false).list()
            .toJson(writer, customScalarAdapters, value.weeklyTasks)
    }
}
