package app.graphql.adapter

import app.graphql.SetToeicUserScoreMutation
import f4.Adapter
import f4.Adapters
import f4.CustomScalarAdapters
import j4.JsonReader
import j4.JsonWriter

/**
 * Maps the score object's current and goal fields to two different nested adapters, ScoreAdapter2
 * and SkillScoresAdapter.
 */
internal object ExamScoreGoalAdapter : Adapter<SetToeicUserScoreMutation.Score> {
  private val RESPONSE_NAMES = listOf("current", "goal")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetToeicUserScoreMutation.Score {
    var current: SetToeicUserScoreMutation.Current? = null
    var goal: SetToeicUserScoreMutation.Goal? = null
    while (true) {
      // Index 0 is "current" and 1 is "goal", matching the order in RESPONSE_NAMES.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> current = Adapters.obj(ScoreAdapter2).fromJson(reader, customScalarAdapters)
        1 -> goal = Adapters.obj(SkillScoresAdapter).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both fields are required; either one missing from the response throws a NullPointerException
    // here.
    return SetToeicUserScoreMutation.Score(
      current = current!!,
      goal = goal!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SetToeicUserScoreMutation.Score,
  ) {
    writer.name("current")
    Adapters.obj(ScoreAdapter2).toJson(writer, customScalarAdapters, value.current)
    writer.name("goal")
    Adapters.obj(SkillScoresAdapter).toJson(writer, customScalarAdapters, value.goal)
  }
}
