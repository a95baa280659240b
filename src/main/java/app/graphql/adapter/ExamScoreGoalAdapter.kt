/*
 * Reads and writes the score object in the SetToeicUserScore mutation response. Its fields may
 * arrive in any order, but they are always written back as current, then goal.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.obj
import app.graphql.SetToeicUserScoreMutation
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps the score object's current and goal fields to two different nested adapters, SetToeicUserScoreScoreAdapter
 * and SkillScoresAdapter.
 */
internal object ExamScoreGoalAdapter : Adapter<SetToeicUserScoreMutation.Score> {
  /**
   * Indices 0 and 1 here select the current and goal branches in fromJson, so reordering the list
   * without also changing the branches would swap which adapter parses each field.
   */
  private val RESPONSE_NAMES = listOf("current", "goal")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SetToeicUserScoreMutation.Score {
    var current: SetToeicUserScoreMutation.Current? = null
    var goal: SetToeicUserScoreMutation.Goal? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> current = SetToeicUserScoreScoreAdapter.obj().fromJson(reader, customScalarAdapters)
        1 -> goal = SkillScoresAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Both fields are required: a missing or null current or goal makes its !! throw. If a field
    // is repeated in the input, it keeps the last value read.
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
    SetToeicUserScoreScoreAdapter.obj().toJson(writer, customScalarAdapters, value.current)
    writer.name("goal")
    SkillScoresAdapter.obj().toJson(writer, customScalarAdapters, value.goal)
  }
}
