/*
 * Converts the Question part of GetLearningStatsQuery, a pair of required Int counts named total
 * and remembered, to and from JSON; StudyStatisticsAdapter uses it for its question field.
 */
package app.graphql.adapter

import app.graphql.GetLearningStatsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TotalRememberedCountAdapter : Adapter<GetLearningStatsQuery.Question> {
  private val RESPONSE_KEYS = listOf("total", "remembered")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLearningStatsQuery.Question {
    var _total: Int? = null
    var _remembered: Int? = null
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> _total = IntAdapter.fromJson(reader, customScalarAdapters)
        1 -> _remembered = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both counts must be present. Nothing checks that remembered is at most total, so a response
    // with total 3 and remembered 5 is accepted as it is.
    return GetLearningStatsQuery.Question(
      total = _total!!,
      remembered = _remembered!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetLearningStatsQuery.Question
  ) {
    writer.name("total")
    IntAdapter.toJson(writer, customScalarAdapters, value.total)
    writer.name("remembered")
    IntAdapter.toJson(writer, customScalarAdapters, value.remembered)
  }
}
