/*
 * Converts GetCardLearningStatsQuery's YesterdayDaily, a single required integer wordCount, to and
 * from JSON. fromJson and toJson use the same key.
 */
package app.graphql.adapter

import app.graphql.GetCardLearningStatsQuery.YesterdayDaily
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetCardLearningStatsYesterdayDailyAdapter : Adapter<YesterdayDaily> {
  private val RESPONSE_NAMES: List<String> = listOf(
        "wordCount"
  )
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): YesterdayDaily {
    var wordCount: Int? = null
    // Loops until selectName returns anything but 0, which is the index of wordCount in
    // RESPONSE_NAMES.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> wordCount = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing wordCount makes !! throw, so an object without that key cannot decode.
    return YesterdayDaily(
        wordCount = wordCount!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: YesterdayDaily
  ) {
    writer.name("wordCount")
    IntAdapter.toJson(writer, customScalarAdapters, value.wordCount)
  }
}
