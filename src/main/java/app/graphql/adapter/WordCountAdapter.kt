/*
 * Reads and writes the total and remembered word counts of
 * GetLearningStatsForBookDetailQuery.Question, working inside a JSON object the caller has already
 * opened.
 */
package app.graphql.adapter

import app.graphql.GetLearningStatsForBookDetailQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps Question as two required integers, total and remembered.
 */
object WordCountAdapter : Adapter<GetLearningStatsForBookDetailQuery.Question> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearningStatsForBookDetailQuery.Question {
        var total: Int? = null
        var remembered: Int? = null

        // selectName returns 0 for total and 1 for remembered, skips any other name, and returns
        // -1 at the end of the object, which stops the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> total = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> remembered = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both counts must appear. A response with only total, for example {"total": 120}, throws
        // at remembered!!.
        return GetLearningStatsForBookDetailQuery.Question(
            total = total!!,
            remembered = remembered!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearningStatsForBookDetailQuery.Question
    ) {
        // Only the two names and values are written; the enclosing braces belong to the caller.
        writer.name("total")
        IntAdapter.toJson(writer, customScalarAdapters, value.total)

        writer.name("remembered")
        IntAdapter.toJson(writer, customScalarAdapters, value.remembered)

    }

    private val RESPONSE_NAMES = listOf(
        "total",
        "remembered",
    )
}
