/*
 * Converts TodayLearningStats to and from JSON for GetCardLearningStatsQuery. fromJson reads the
 * fields in any order by matching names against a fixed key list, and hands the nested objects to
 * RememberedAdapter and GetCardLearningStatsDailyAdapter. toJson writes the same three fields in a
 * fixed order through the same adapters.
 */
package app.graphql.adapter

import app.graphql.GetCardLearningStatsQuery.Daily
import app.graphql.GetCardLearningStatsQuery.TodayLearningStats
import app.graphql.GetCardLearningStatsQuery.Word
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object DailyWordStatsAdapter : Adapter<TodayLearningStats> {
    /**
     * The index in this list is what selectName returns, so the when branches below depend on this
     * order; a new key needs a branch with the matching index.
     */
    private val RESPONSE_KEYS = listOf("maxDailyStudiedWordCount", "word", "daily")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): TodayLearningStats {
        var maxDailyStudiedWordCount: Int? = null
        var word: Word? = null
        var daily: Daily? = null

        // Any selectName result other than 0, 1 or 2 ends the loop, and a repeated key overwrites
        // the value read earlier.
        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> maxDailyStudiedWordCount = IntAdapter.fromJson(reader, customScalarAdapters)

                1 -> word = RememberedAdapter.obj().fromJson(reader, customScalarAdapters)

                2 ->
                    daily = GetCardLearningStatsDailyAdapter.obj().nullable().fromJson(
                        reader,
                        customScalarAdapters
                    )
                else -> break
            }
        }

        // A missing maxDailyStudiedWordCount or word makes !! throw NullPointerException, while
        // daily may stay null because it was read through nullable().
        return TodayLearningStats(
            maxDailyStudiedWordCount = maxDailyStudiedWordCount!!,
            word = word!!,
            daily = daily
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: TodayLearningStats
    ) {
        writer.name("maxDailyStudiedWordCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.maxDailyStudiedWordCount)

        writer.name("word")
        RememberedAdapter.obj().toJson(writer, customScalarAdapters, value.word)

        writer.name("daily")
        GetCardLearningStatsDailyAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.daily)
    }
}
