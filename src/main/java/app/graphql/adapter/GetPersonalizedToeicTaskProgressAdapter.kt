/*
 * Converts a WeeklyTask of the personalized TOEIC task query, which nests two JSON objects:
 * progress, handled by GetPersonalizedToeicTaskProgress2Adapter, and englishSkillSubcategory,
 * handled by SkillCategoryAdapter. Each nested adapter is wrapped in obj() in both directions, so
 * this adapter only steps through the outer keys and leaves the inner ones to them.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery.WeeklyTask
import app.graphql.GetPersonalizedToeicTaskQuery.Progress2
import app.graphql.GetPersonalizedToeicTaskQuery.EnglishSkillSubcategory
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object GetPersonalizedToeicTaskProgressAdapter : Adapter<WeeklyTask> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): WeeklyTask {

        var progress: Progress2? = null
        var englishSkillSubcategory: EnglishSkillSubcategory? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // GetPersonalizedToeicTaskProgress2Adapter and SkillCategoryAdapter are wrapped in obj() so that each
                // field is read as a JSON object.
                0 -> progress = GetPersonalizedToeicTaskProgress2Adapter.obj().fromJson(reader, customScalarAdapters)
                1 -> englishSkillSubcategory =
                    SkillCategoryAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both nested objects are required, so a missing key leaves its local null and the !!
        // throws.
        return WeeklyTask(
            progress = progress!!,
            englishSkillSubcategory = englishSkillSubcategory!!,
        )
    }

    /**
     * Writes progress before englishSkillSubcategory inside an object the caller has opened.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: WeeklyTask,
    ) {
        writer.name("progress")
        GetPersonalizedToeicTaskProgress2Adapter.obj().toJson(writer, customScalarAdapters, value.progress)

        writer.name("englishSkillSubcategory")
        SkillCategoryAdapter.obj().toJson(writer,
            customScalarAdapters,
            value.englishSkillSubcategory)

    }

    /**
     * Index 0 is progress and index 1 is englishSkillSubcategory, matching the when branches in
     * fromJson.
     */
    private val RESPONSE_NAMES = listOf(
        "progress",
        "englishSkillSubcategory",
    )
}
