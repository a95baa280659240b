/*
 * Converts one Daily entry of the learning stats response between JSON and the Daily class.
 * fromJson reads the four keys in whatever order they arrive, and toJson writes them back in a
 * fixed order. Both expect the caller to open and close the enclosing JSON object.
 */
package app.graphql.adapter

import app.graphql.GetLearningStatsQuery.Daily
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.LongAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object GetLearningStatsDailyAdapter : Adapter<Daily> {
  /**
   * selectName returns an index into this list, so the when branches below depend on this exact
   * order.
   */
  private val RESPONSE_KEYS = listOf(
    "date",
    "wordCount",
    "questionCount",
    "studiedTimeMs"
  )


  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Daily {
    var date: String? = null
    var wordCount: Int? = null
    var questionCount: Int? = null
    var studiedTimeMs: Long? = null
    while (true) {
      // Keys may arrive in any order. A repeated key overwrites the earlier value, and any result
      // outside 0 to 3 ends the loop.
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> date = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> wordCount = IntAdapter.fromJson(reader, customScalarAdapters)
        2 -> questionCount = IntAdapter.fromJson(reader, customScalarAdapters)
        3 -> studiedTimeMs = LongAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A key that never appeared leaves its variable null, so the matching !! throws and no partial
    // Daily is built.
    return Daily(
      date = date!!,
      wordCount = wordCount!!,
      questionCount = questionCount!!,
      studiedTimeMs = studiedTimeMs!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Daily
  ) {
    writer.name("date")
    StringAdapter.toJson(writer, customScalarAdapters, value.date)
    writer.name("wordCount")
    IntAdapter.toJson(writer, customScalarAdapters, value.wordCount)
    writer.name("questionCount")
    IntAdapter.toJson(writer, customScalarAdapters, value.questionCount)
    writer.name("studiedTimeMs")
    LongAdapter.toJson(writer, customScalarAdapters, value.studiedTimeMs)
  }
}
