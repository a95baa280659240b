/*
 * Converts the LearningStats object of LearningStatsQuery to and from JSON; it holds one optional
 * daily field, whose nested object LearningStatsWordCountAdapter handles in both directions.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.LearningStatsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object DailyWordsAdapter : Adapter<LearningStatsQuery.LearningStats> {
    private val RESPONSE_NAMES: List<String> = listOf("daily")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LearningStatsQuery.LearningStats {
        var daily: LearningStatsQuery.Daily? = null
        while (true) {
            // selectName gives the index of a matching name in RESPONSE_NAMES, 0 for "daily"; any
            // other result ends the loop, so daily stays null when the field is absent.
            when (reader.selectName(RESPONSE_NAMES)) {
                // The nullable() wrapper lets a JSON null give a null daily instead of failing,
                // which matches the nullable type of the field.
                0 -> daily = LearningStatsWordCountAdapter.obj(false).nullable()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return LearningStatsQuery.LearningStats(daily = daily)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LearningStatsQuery.LearningStats
    ) {
        writer.name("daily")
        LearningStatsWordCountAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.daily)
    }
}
