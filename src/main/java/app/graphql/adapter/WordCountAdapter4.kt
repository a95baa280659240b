package app.graphql.adapter

import apollo.Adapter
import apollo.Adapters
import apollo.CustomScalarAdapters
import app.graphql.GetCardLearningStatsQuery
import json.JsonReader
import json.JsonWriter

/**
 * Reads and writes the Daily stats object, which holds a single required wordCount.
 */
object WordCountAdapter4 : Adapter<GetCardLearningStatsQuery.Daily> {
  private val FIELD_NAMES = listOf("wordCount")

  /**
   * Any key other than wordCount ends the loop; if wordCount never appears, the build step throws.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCardLearningStatsQuery.Daily {
    var _wordCount: Int? = null
    while(true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> _wordCount = Adapters.IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing wordCount fails at the !! operator instead of defaulting to zero.
    return GetCardLearningStatsQuery.Daily(
      wordCount = _wordCount!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCardLearningStatsQuery.Daily) {
    writer.name("wordCount")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.wordCount)
  }
}
