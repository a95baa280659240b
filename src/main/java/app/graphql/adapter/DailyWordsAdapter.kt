package app.graphql.adapter

import app.graphql.LearningStatsQuery
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Wraps the learning stats, whose only field is the optional daily counts object.
 */
object DailyWordsAdapter : Adapter<LearningStatsQuery.LearningStats> {
    private val RESPONSE_NAMES: List<String> = listOf("daily")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LearningStatsQuery.LearningStats {
        var daily: LearningStatsQuery.Daily? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // daily may be null, so there is no assertion on construction.
                0 -> daily = Adapters.b(Adapters.d(WordCountAdapter2, false))
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // An absent daily key yields a stats object with daily null rather than a failure.
        return LearningStatsQuery.LearningStats(daily = daily)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearningStatsQuery.LearningStats
    ) {
        writer.name("daily")
        Adapters.b(Adapters.d(WordCountAdapter2, false)).toJson(writer, customScalarAdapters, value.daily)
    }
}
