/*
 * Reads and writes the SetToeicUserScore payload, whose only field, score, is delegated to
 * ExamScoreGoalAdapter. That adapter in turn splits the score into current and goal.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SetToeicUserScoreMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ScoreDataAdapter : Adapter<SetToeicUserScoreMutation.SetToeicUserScore> {
  private val RESPONSE_NAMES = listOf("score")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetToeicUserScoreMutation.SetToeicUserScore {
    var score: SetToeicUserScoreMutation.Score? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj() consumes the braces of the score object, so ExamScoreGoalAdapter reads just its
        // inner fields.
        0 -> score = ExamScoreGoalAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing or null score throws at the !!, and a repeated score key keeps the last value
    // read.
    return SetToeicUserScoreMutation.SetToeicUserScore(
      score = score!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SetToeicUserScoreMutation.SetToeicUserScore,
  ) {
    writer.name("score")
    ExamScoreGoalAdapter.obj().toJson(writer, customScalarAdapters, value.score)
  }
}
