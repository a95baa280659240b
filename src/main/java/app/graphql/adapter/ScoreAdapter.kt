/*
 * Converts the ToeicScore object of GetUserToeicPlanQuery between JSON and its model, with the
 * reading and listening scores optional and the goal total required.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import app.graphql.GetUserToeicPlanQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ScoreAdapter : Adapter<GetUserToeicPlanQuery.ToeicScore> {
  private val FIELD_NAMES = listOf("readingScore", "listeningScore", "goalTotalScore")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetUserToeicPlanQuery.ToeicScore {
    var readingScore: Int? = null
    var listeningScore: Int? = null
    var goalTotalScore: Int? = null
    while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        // NullableIntAdapter accepts a JSON null here, and a key that never appears also leaves
        // null, so the model cannot tell the two cases apart.
        0 -> readingScore = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        1 -> listeningScore = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        // IntAdapter expects a number here, and a missing goalTotalScore makes the !! below throw
        // NullPointerException.
        2 -> goalTotalScore = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return GetUserToeicPlanQuery.ToeicScore(
        readingScore = readingScore,
        listeningScore = listeningScore,
        goalTotalScore = goalTotalScore!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetUserToeicPlanQuery.ToeicScore) {
    writer.name("readingScore")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.readingScore)
    writer.name("listeningScore")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.listeningScore)
    // A null reading or listening score is written as an explicit JSON null, not left out as a
    // missing key.
    writer.name("goalTotalScore")
    IntAdapter.toJson(writer, customScalarAdapters, value.goalTotalScore)
  }
}
