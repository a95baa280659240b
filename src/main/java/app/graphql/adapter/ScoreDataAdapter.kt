package app.graphql.adapter

import app.graphql.SetToeicUserScoreMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Wraps the score object of the mutation result, delegating it to ExamScoreGoalAdapter.
 */
internal object ScoreDataAdapter : Adapter<SetToeicUserScoreMutation.SetToeicUserScore> {
  private val RESPONSE_NAMES = listOf("score")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetToeicUserScoreMutation.SetToeicUserScore {
    var score: SetToeicUserScoreMutation.Score? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> score = Adapters.obj(ExamScoreGoalAdapter).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // score is required, so a missing field throws a NullPointerException.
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
    Adapters.obj(ExamScoreGoalAdapter).toJson(writer, customScalarAdapters, value.score)
  }
}
