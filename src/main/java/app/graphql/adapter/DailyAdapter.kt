/*
 * Converts the yesterday learning stats of the card-learning-stats query. Its only field, daily,
 * is an optional nested object handled by GetCardLearningStatsYesterdayDailyAdapter under
 * obj(false).nullable().
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import app.graphql.GetCardLearningStatsQuery

object DailyAdapter : Adapter<GetCardLearningStatsQuery.YesterdayLearningStats> {
  private val RESPONSE_NAMES: List<String> = listOf(
   "daily"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetCardLearningStatsQuery.YesterdayLearningStats {
    var _daily: GetCardLearningStatsQuery.YesterdayDaily? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // nullable() passes a JSON null through as null instead of handing it to the object
        // adapter. An absent daily key also leaves the slot null, so the constructor receives null
        // without any error.
        0 -> _daily = GetCardLearningStatsYesterdayDailyAdapter.obj(false).nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    return GetCardLearningStatsQuery.YesterdayLearningStats(_daily)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: GetCardLearningStatsQuery.YesterdayLearningStats
  ) {
    writer.name("daily")
    // Writing a null daily emits an explicit JSON null under the key rather than leaving the key
    // out.
    GetCardLearningStatsYesterdayDailyAdapter.obj(false).nullable().toJson(writer, customScalarAdapters,
        value.daily)
  }
}
