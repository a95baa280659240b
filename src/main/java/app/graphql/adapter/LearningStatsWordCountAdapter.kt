/*
 * Converts the Daily object of the learning-stats query between JSON and LearningStatsQuery.Daily,
 * which carries one required integer, wordCount. Reading collects the field until selectName stops
 * matching and then builds the result; writing emits the single name/value pair.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import app.graphql.LearningStatsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LearningStatsWordCountAdapter : Adapter<LearningStatsQuery.Daily> {
    /**
     * The single entry gives index 0; any other index ends the object.
     */
    private val FIELD_NAMES = listOf("wordCount")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LearningStatsQuery.Daily {
        var wordCount: Int? = null
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                // A repeated wordCount key overwrites the earlier value, so the last occurrence is
                // the one returned.
                0 -> wordCount = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> {
                    // wordCount is required, so an absent count throws here rather than defaulting
                    // to zero.
                    return LearningStatsQuery.Daily(
                        wordCount = wordCount!!
                    )
                }
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearningStatsQuery.Daily
    ) {
        // No braces are written here, so whoever calls this adapter opens and closes the enclosing
        // object.
        writer.name("wordCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.wordCount)
    }
}
