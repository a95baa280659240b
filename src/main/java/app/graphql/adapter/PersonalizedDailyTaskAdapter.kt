/*
 * Parses and writes DailyTask, an object whose concrete kind is named by __typename. fromJson
 * first reads only __typename. Then, for each of two type conditions that matches it, fromJson
 * rewinds the reader and lets a fragment adapter read the whole object again into a separate
 * optional field. toJson writes __typename and then lets each non-null fragment adapter append its
 * fields into the same JSON object.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.possibleTypes

object PersonalizedDailyTaskAdapter : Adapter<GetPersonalizedLastWeekTOEICTaskQuery.DailyTask> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetPersonalizedLastWeekTOEICTaskQuery.DailyTask {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Without __typename no type condition can be checked, so a missing value fails here with
        // an IllegalStateException carrying this message.
        checkNotNull(_typename) { "__typename was not found" };
        // evaluate is true when _typename is "PersonalizedDailyTOEICSkillCheckTask"; for
        // "PersonalizedDailyTOEICUsualTask" it is false and this field stays null.
        val onPersonalizedDailyTOEICSkillCheckTask: GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICSkillCheckTask? = if (possibleTypes("PersonalizedDailyTOEICSkillCheckTask").evaluate(
                customScalarAdapters.adapterContext.variables(),
                _typename,
                customScalarAdapters.adapterContext,
                null
            )
        ) {
            // The loop above has already consumed part of the object, so rewind returns to its
            // start, letting CategoryProgressAdapter see every field, including those before
            // __typename.
            reader.rewind()
            CategoryProgressAdapter.fromJson(reader, customScalarAdapters)
        } else {
            null
        }
        val onPersonalizedDailyTOEICUsualTask: GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedDailyTOEICUsualTask? = if (possibleTypes("PersonalizedDailyTOEICUsualTask").evaluate(
                customScalarAdapters.adapterContext.variables(),
                _typename,
                customScalarAdapters.adapterContext,
                null
            )
        ) {
            // Each condition rewinds on its own, so the order of these two blocks does not change
            // what either fragment adapter reads.
            reader.rewind()
            SubcategoryProgressAdapter.fromJson(reader, customScalarAdapters)
        } else {
            null
        }
        return GetPersonalizedLastWeekTOEICTaskQuery.DailyTask(
            __typename = _typename,
            onPersonalizedDailyTOEICSkillCheckTask = onPersonalizedDailyTOEICSkillCheckTask,
            onPersonalizedDailyTOEICUsualTask = onPersonalizedDailyTOEICUsualTask
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetPersonalizedLastWeekTOEICTaskQuery.DailyTask,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        if (value.onPersonalizedDailyTOEICSkillCheckTask != null) {
            CategoryProgressAdapter.toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.onPersonalizedDailyTOEICSkillCheckTask
            )
        }
        if (value.onPersonalizedDailyTOEICUsualTask != null) {
            SubcategoryProgressAdapter.toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.onPersonalizedDailyTOEICUsualTask
            )
        }

    }

    private val RESPONSE_NAMES = listOf("__typename")
}
