/*
 * Parses a polymorphic WeeklyTaskSummary in two passes. The first pass reads only __typename. The
 * value of __typename then picks which fragment adapter rewinds the reader and reads the whole
 * object again. Each fragment field is filled only when its type name matches, and a typename that
 * matches neither leaves both fields null. toJson reverses this: it writes __typename, then lets
 * each non-null fragment add its fields to the same object.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedWeeklyTOEICSkillCheckTaskSummary
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.OnPersonalizedWeeklyTOEICUsualTaskSummary
import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery.WeeklyTaskSummary
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PersonalizedTaskSummaryAdapter : Adapter<WeeklyTaskSummary> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): WeeklyTaskSummary {
        var typename: String? = null

        var __typename: String? = null

        // Only __typename is sought here, and other keys are passed over. By the time the loop
        // ends, the reader has moved past the object's start, which is why every fragment branch
        // below rewinds before reading.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        }

        // A summary without __typename cannot be routed to a fragment, so checkNotNull stops
        // parsing with an IllegalStateException that carries this message.
        checkNotNull(__typename) { "__typename was not found" }

        typename = __typename

        var onPersonalizedWeeklyTOEICUsualTaskSummary:
            OnPersonalizedWeeklyTOEICUsualTaskSummary? = null

        // The two type names differ, so for any one typename at most one of the two branches runs.
        // For example, PersonalizedWeeklyTOEICSkillCheckTaskSummary skips this branch and leaves
        // onPersonalizedWeeklyTOEICUsualTaskSummary null.
        if (
            possibleTypes("PersonalizedWeeklyTOEICUsualTaskSummary").evaluate(
                customScalarAdapters.adapterContext.variables(),
                typename,
                customScalarAdapters.adapterContext,
                null,
            )
        ) {
            // Rewind so the fragment adapter reads the whole object again.
            reader.rewind()

            onPersonalizedWeeklyTOEICUsualTaskSummary = ProgressResponseAdapter.fromJson(reader, customScalarAdapters)
        }

        var onPersonalizedWeeklyTOEICSkillCheckTaskSummary:
            OnPersonalizedWeeklyTOEICSkillCheckTaskSummary? = null

        if (
            possibleTypes("PersonalizedWeeklyTOEICSkillCheckTaskSummary").evaluate(
                customScalarAdapters.adapterContext.variables(),
                typename,
                customScalarAdapters.adapterContext,
                null,
            )
        ) {
            // This branch needs its own rewind, since the __typename loop has already read past
            // the start of the object.
            reader.rewind()

            onPersonalizedWeeklyTOEICSkillCheckTaskSummary =
                GetPersonalizedLastWeekTOEICTaskOnPersonalizedWeeklyTOEICSkillCheckTaskSummaryAdapter.fromJson(reader, customScalarAdapters)
        }

        // typename and __typename hold the same string at this point, so the stored __typename is
        // exactly the value that chose the fragment.
        return WeeklyTaskSummary(
            __typename = typename,
            onPersonalizedWeeklyTOEICUsualTaskSummary = onPersonalizedWeeklyTOEICUsualTaskSummary,
            onPersonalizedWeeklyTOEICSkillCheckTaskSummary =
                onPersonalizedWeeklyTOEICSkillCheckTaskSummary,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: WeeklyTaskSummary,
    ) {
        writer.name("__typename")

        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // Fragment adapters are called with the same writer and no object of their own is opened
        // here, so their fields land next to __typename. When both fragments are null, the object
        // carries __typename alone.
        if (value.onPersonalizedWeeklyTOEICUsualTaskSummary != null) {
            ProgressResponseAdapter.toJson(
                writer, customScalarAdapters, value.onPersonalizedWeeklyTOEICUsualTaskSummary)
        }

        if (value.onPersonalizedWeeklyTOEICSkillCheckTaskSummary != null) {
            GetPersonalizedLastWeekTOEICTaskOnPersonalizedWeeklyTOEICSkillCheckTaskSummaryAdapter.toJson(
                writer, customScalarAdapters, value.onPersonalizedWeeklyTOEICSkillCheckTaskSummary)
        }
    }

    /**
     * Index 0 in the read loop stands for __typename, the only name listed.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename")
}
