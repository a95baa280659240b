/*
 * Maps the data payload of GetCardLearningStatsQuery, a pair of stats objects for today and
 * yesterday. Each side has its own nested adapter: DailyWordStatsAdapter for today and
 * DailyAdapter for yesterday. Both directions must pair the same adapter with the same key, or
 * written output no longer reads back.
 */
package app.graphql.adapter

import app.graphql.GetCardLearningStatsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

object LearningStatsPairAdapter : Adapter<GetCardLearningStatsQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("todayLearningStats", "yesterdayLearningStats")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetCardLearningStatsQuery.Data {
    var todayLearningStats: GetCardLearningStatsQuery.TodayLearningStats? = null
    var yesterdayLearningStats: GetCardLearningStatsQuery.YesterdayLearningStats? = null
    while (true) {
      // Branches go by the key's index in RESPONSE_NAMES, so yesterdayLearningStats always lands
      // in branch 1 and uses DailyAdapter.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> todayLearningStats = DailyWordStatsAdapter.obj().fromJson(reader, customScalarAdapters)
        1 -> yesterdayLearningStats = DailyAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both stats objects are required. If either key is absent, the matching !! throws
    // NullPointerException and no Data is built.
    return GetCardLearningStatsQuery.Data(todayLearningStats!!, yesterdayLearningStats!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetCardLearningStatsQuery.Data,
  ) {
    writer.name("todayLearningStats")
    DailyWordStatsAdapter.obj().toJson(writer, customScalarAdapters, value.todayLearningStats)

    // Written after today, so the output lists today first.
    writer.name("yesterdayLearningStats")
    DailyAdapter.obj().toJson(writer, customScalarAdapters, value.yesterdayLearningStats)
  }
}
