/*
 * Reads and writes the Daily object of GetCardLearningStatsQuery, which holds one required
 * integer, wordCount.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import app.graphql.GetCardLearningStatsQuery
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetCardLearningStatsDailyAdapter : Adapter<GetCardLearningStatsQuery.Daily> {
  private val FIELD_NAMES = listOf("wordCount")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCardLearningStatsQuery.Daily {
    var _wordCount: Int? = null
    // Keys other than wordCount end the loop through the else branch, and a repeated wordCount
    // keeps the last value.
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _wordCount = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If wordCount never appeared, !! throws here rather than defaulting to zero.
    return GetCardLearningStatsQuery.Daily(
      wordCount = _wordCount!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCardLearningStatsQuery.Daily) {
    writer.name("wordCount")
    IntAdapter.toJson(writer, customScalarAdapters, value.wordCount)
  }
}
