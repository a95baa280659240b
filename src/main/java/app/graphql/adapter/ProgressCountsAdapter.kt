/*
 * Reads and writes the Word object of GetLearningStatsForBookDetailQuery, which holds two integer
 * counts, total and remembered. fromJson gathers them into nullable locals until selectName
 * returns no known index, and toJson writes them back in RESPONSE_NAMES order.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import app.graphql.GetLearningStatsForBookDetailQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ProgressCountsAdapter : Adapter<GetLearningStatsForBookDetailQuery.Word> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetLearningStatsForBookDetailQuery.Word {
        var total: Int? = null
        var remembered: Int? = null

        loop@ while (true) {
            // Index 0 is total and index 1 is remembered, matching RESPONSE_NAMES, so reordering
            // that list alone would swap the two counts.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> total = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> remembered = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Both counts are required: a response missing either one makes its !! throw
        // NullPointerException.
        return GetLearningStatsForBookDetailQuery.Word(
            total = total!!,
            remembered = remembered!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetLearningStatsForBookDetailQuery.Word
    ) {
        writer.name("total")
        IntAdapter.toJson(writer, customScalarAdapters, value.total)
        writer.name("remembered")
        IntAdapter.toJson(writer, customScalarAdapters, value.remembered)
    }

    private val RESPONSE_NAMES = listOf("total", "remembered")
}
