/*
 * Reads a weekly task summary whose concrete GraphQL type decides which fragment fields are
 * filled. fromJson first scans the object for __typename. Then, for each of the two fragment
 * types, it checks whether that typename matches, rewinds the reader to the start of the object
 * and lets ProgressAdapter or ProgressDataAdapter read the same fields again. toJson writes
 * __typename and then the filled fragment fields into the same object.
 */
package app.graphql.adapter

import app.graphql.GetPersonalizedToeicTaskQuery
import app.graphql.GetPersonalizedToeicTaskQuery.WeeklyTaskSummary
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object WeeklyTaskSummaryAdapter : Adapter<WeeklyTaskSummary> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): WeeklyTaskSummary {
        var typename: String?
        var usualTaskSummary: GetPersonalizedToeicTaskQuery.OnPersonalizedWeeklyTOEICUsualTaskSummary? = null
        typename = null

        // 1. 공통 typename 추출
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        val typenameNonNull =
            checkNotNull(typename) { "__typename was not found" }

        // 2. 현재 JSON의 typename을 기준으로 possible types 검사
        val skillCheckTaskSummary: GetPersonalizedToeicTaskQuery.OnPersonalizedWeeklyTOEICSkillCheckTaskSummary? =
            if (possibleTypes("PersonalizedWeeklyTOEICSkillCheckTaskSummary")
                    .evaluate(
                        customScalarAdapters.adapterContext.variables(),
                        typenameNonNull,
                        customScalarAdapters.adapterContext,
                        null,
                    )
            ) {
                // The typename scan has already moved the reader past fields the fragment adapter
                // needs. rewind returns to the start of the object before reading it again, which
                // requires a reader that can rewind.
                reader.rewind()
                ProgressAdapter.fromJson(reader, customScalarAdapters)
            } else {
                null
            }

        if (possibleTypes("PersonalizedWeeklyTOEICUsualTaskSummary")
                .evaluate(
                    customScalarAdapters.adapterContext.variables(),
                    typenameNonNull,
                    customScalarAdapters.adapterContext,
                    null,
                )
        ) {
            // Both checks run independently, each rewinding first. A typename matching both types
            // would fill both fields, and matching neither leaves both null.
            reader.rewind()
            usualTaskSummary = ProgressDataAdapter.fromJson(reader, customScalarAdapters)
        }

        return WeeklyTaskSummary(
            __typename = typenameNonNull,
            onPersonalizedWeeklyTOEICSkillCheckTaskSummary = skillCheckTaskSummary,
            onPersonalizedWeeklyTOEICUsualTaskSummary = usualTaskSummary,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: WeeklyTaskSummary,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // populated된 필드만 다시 기록
        if (value.onPersonalizedWeeklyTOEICSkillCheckTaskSummary != null) {
            // The fragment adapters are called without obj(), so whatever they write lands inside
            // the object already holding __typename. A null fragment writes nothing.
            ProgressAdapter.toJson(writer, customScalarAdapters, value.onPersonalizedWeeklyTOEICSkillCheckTaskSummary)
        }
        if (value.onPersonalizedWeeklyTOEICUsualTaskSummary != null) {
            ProgressDataAdapter.toJson(writer, customScalarAdapters, value.onPersonalizedWeeklyTOEICUsualTaskSummary)
        }
    }

    private val RESPONSE_KEYS = listOf("__typename")
}
