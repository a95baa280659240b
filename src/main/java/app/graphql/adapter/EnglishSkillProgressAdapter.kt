/*
 * Converts a weekly task between JSON and GetPersonalizedLastWeekTOEICTaskQuery.WeeklyTask,
 * passing its two nested objects to GetPersonalizedLastWeekTOEICTaskProgress1Adapter and
 * SkillAdapter. Each nested adapter is wrapped with obj(), which opens and closes the inner JSON
 * object around it. This adapter itself expects the reader or writer to be inside the task object
 * already.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object EnglishSkillProgressAdapter :
    Adapter<GetPersonalizedLastWeekTOEICTaskQuery.WeeklyTask> {
    /**
     * The order of this list fixes the indices that selectName returns and that the when branches
     * below match, so reordering it would send fields to the wrong adapter.
     */
    private val RESPONSE_NAMES = listOf(
        "progress",
        "englishSkillSubcategory",
    )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetPersonalizedLastWeekTOEICTaskQuery.WeeklyTask {
        var progress: GetPersonalizedLastWeekTOEICTaskQuery.Progress1? = null
        var englishSkillSubcategory: GetPersonalizedLastWeekTOEICTaskQuery.EnglishSkillSubcategory? =
            null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> progress =
                    GetPersonalizedLastWeekTOEICTaskProgress1Adapter.obj().fromJson(reader, customScalarAdapters)
                1 -> englishSkillSubcategory =
                    SkillAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Both fields are required: if either one was absent from the object, its variable is
        // still null and the !! throws a NullPointerException.
        return GetPersonalizedLastWeekTOEICTaskQuery.WeeklyTask(
            progress = progress!!,
            englishSkillSubcategory = englishSkillSubcategory!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedLastWeekTOEICTaskQuery.WeeklyTask
    ) {
        writer.name("progress")
        GetPersonalizedLastWeekTOEICTaskProgress1Adapter.obj().toJson(writer, customScalarAdapters, value.progress)
        writer.name("englishSkillSubcategory")
        SkillAdapter.obj().toJson(
            writer,
            customScalarAdapters,
            value.englishSkillSubcategory
        )
    }
}
