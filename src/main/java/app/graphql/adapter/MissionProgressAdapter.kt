/*
 * Converts GetPersonalizedLastWeekTOEICTaskQuery.PersonalizedLastWeekTOEICTask between JSON and
 * Kotlin. It holds a nested task object, which TaskScheduleAdapter handles, and an int
 * missionCompletedRate.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object MissionProgressAdapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.PersonalizedLastWeekTOEICTask> {
    /**
     * Field order in the response does not matter, because selectName maps each name to its index
     * here: 0 for task and 1 for missionCompletedRate, whichever comes first.
     */
    private val RESPONSE_NAMES = listOf<String>("task", "missionCompletedRate")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetPersonalizedLastWeekTOEICTaskQuery.PersonalizedLastWeekTOEICTask {
        var task: GetPersonalizedLastWeekTOEICTaskQuery.Task? = null
        var missionCompletedRate: Int? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() makes TaskScheduleAdapter consume the nested object's braces along with
                // its fields.
                0 -> task = TaskScheduleAdapter.obj().fromJson(reader, customScalarAdapters)
                1 -> missionCompletedRate = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required, and if either is missing, !! throws NullPointerException. If a
        // name appears twice, the later value overwrites the earlier one.
        return GetPersonalizedLastWeekTOEICTaskQuery.PersonalizedLastWeekTOEICTask(
            task = task!!,
            missionCompletedRate = missionCompletedRate!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetPersonalizedLastWeekTOEICTaskQuery.PersonalizedLastWeekTOEICTask) {
        writer.name("task")
        TaskScheduleAdapter.obj().toJson(writer, customScalarAdapters, value.task)
        writer.name("missionCompletedRate")
        IntAdapter.toJson(writer, customScalarAdapters, value.missionCompletedRate)
    }
}
