/*
 * Converts the polymorphic daily-task object between JSON and the DailyTask model. Reading takes
 * __typename first, then, for each inline fragment whose type condition matches that name, rewinds
 * the reader and lets the fragment's adapter parse the same object again from the start. Writing
 * emits __typename and then hands each non-null fragment value to its adapter with the same
 * writer.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

object DailyTaskAdapter : Adapter<GetPersonalizedToeicTaskQuery.DailyTask> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetPersonalizedToeicTaskQuery.DailyTask {
        var __typename: String? = null
        var _skillCheckTask: GetPersonalizedToeicTaskQuery.OnPersonalizedDailyTOEICSkillCheckTask? = null
        var _usualTask: GetPersonalizedToeicTaskQuery.OnPersonalizedDailyTOEICUsualTask? = null

        while (true) {
            // Index 0 means the "__typename" key. Any other result ends the loop, and a missing
            // __typename fails here with IllegalStateException rather than reaching the type
            // checks.
            if (reader.selectName(RESPONSE_FIELDS) == 0) {
                __typename = StringAdapter.fromJson(reader, customScalarAdapters)
            } else {
                if (__typename == null) {
                    throw IllegalStateException("__typename was not found")
                }
                break
            }
        }

        // Check for fragment 'SkillCheckTask'.
        if (possibleTypes("PersonalizedDailyTOEICSkillCheckTask").evaluate(
                customScalarAdapters.adapterContext.variables(),
                __typename,
                customScalarAdapters.adapterContext,
                null
            )
        ) {
            // The loop above already consumed part of this object, so the reader is moved back to
            // the object's start before the fragment adapter reads its own fields.
            reader.rewind()
            _skillCheckTask = GetPersonalizedToeicTaskSkillAdapter.fromJson(reader, customScalarAdapters)
        }
        // This check is independent of the one above: if both type conditions match, both
        // fragments are set, and if neither matches, both stay null.
        if (possibleTypes("PersonalizedDailyTOEICUsualTask").evaluate(
                customScalarAdapters.adapterContext.variables(),
                __typename,
                customScalarAdapters.adapterContext,
                null
            )
        ) {
            reader.rewind()
            _usualTask = UsualTaskAdapter.fromJson(reader, customScalarAdapters)
        }

        return GetPersonalizedToeicTaskQuery.DailyTask(
            onPersonalizedDailyTOEICSkillCheckTask = _skillCheckTask,
            onPersonalizedDailyTOEICUsualTask = _usualTask,
            __typename = __typename,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedToeicTaskQuery.DailyTask
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        if (value.onPersonalizedDailyTOEICSkillCheckTask != null) {
            GetPersonalizedToeicTaskSkillAdapter.toJson(writer, customScalarAdapters, value.onPersonalizedDailyTOEICSkillCheckTask)
        }

        if (value.onPersonalizedDailyTOEICUsualTask != null) {
            UsualTaskAdapter.toJson(writer, customScalarAdapters, value.onPersonalizedDailyTOEICUsualTask)
        }
    }

    /**
     * The list order fixes the indices returned by selectName, so "__typename" must stay at index
     * 0.
     */
    private val RESPONSE_FIELDS = listOf(
        "__typename"
    )
}
