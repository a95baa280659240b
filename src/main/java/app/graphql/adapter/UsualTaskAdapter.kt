/*
 * Converts the OnPersonalizedDailyTOEICUsualTask fragment of GetPersonalizedToeicTaskQuery between
 * JSON and Kotlin. fromJson dispatches each listed key by its index in RESPONSE_NAMES, delegating
 * progress to PointTotalsAdapter and englishSkillSubcategory to
 * GetPersonalizedToeicTaskEnglishSkillSubcategory1Adapter, each wrapped with obj() so the nested
 * value is read and written as its own JSON object.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery.EnglishSkillSubcategory1
import app.graphql.GetPersonalizedToeicTaskQuery.Progress4
import app.graphql.GetPersonalizedToeicTaskQuery.OnPersonalizedDailyTOEICUsualTask
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * Reads and writes OnPersonalizedDailyTOEICUsualTask, which has two strings and two nested objects.
 */
object UsualTaskAdapter : Adapter<OnPersonalizedDailyTOEICUsualTask> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnPersonalizedDailyTOEICUsualTask {
        var id: String? = null
        var progress: Progress4? = null
        var englishSkillSubcategory: EnglishSkillSubcategory1? = null
        var name: String? = null
        while (true) {
            // Branch indices follow RESPONSE_NAMES, so changing the order of that list requires
            // renumbering these cases in step.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> progress = PointTotalsAdapter.obj().fromJson(reader, customScalarAdapters)
                2 -> englishSkillSubcategory =
                    GetPersonalizedToeicTaskEnglishSkillSubcategory1Adapter.obj().fromJson(reader, customScalarAdapters)
                3 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // All four fields are required; any key missing from the JSON leaves its variable null and
        // the matching !! throws.
        return OnPersonalizedDailyTOEICUsualTask(id!!, progress!!, englishSkillSubcategory!!, name!!)
    }

    /**
     * Keys are written in the same order as RESPONSE_NAMES, into an object the caller has opened.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: OnPersonalizedDailyTOEICUsualTask) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("progress")
        PointTotalsAdapter.obj().toJson(writer, customScalarAdapters, value.progress)
        writer.name("englishSkillSubcategory")
        GetPersonalizedToeicTaskEnglishSkillSubcategory1Adapter.obj().toJson(writer, customScalarAdapters, value.englishSkillSubcategory)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }

    private val RESPONSE_NAMES = listOf("id", "progress", "englishSkillSubcategory", "name")
}
