package app.graphql

import app.graphql.adapter.SetToeicUserScoreDataAdapter
import app.graphql.adapter.ToeicUserScoreAdapter
import app.study.input.ToeicScoreGoalInput
import f4.b_2
import f4.d_2
import f4.q_2
import f4.z_2
import j4.g_2
import java.io.IOException

/**
 * Kotlin input type ToeicScoreGoalInput is sent as the document's SetToeicUserScoreInput, and the
 * server receives it under the argument name "input".
 */
data class SetToeicUserScoreMutation(
  val toeicUserScore: ToeicScoreGoalInput,
) : z_2<SetToeicUserScoreMutation.Data> {
  /**
   * Current and Goal share the same three fields, matching the fields requested in the document.
   */
  data class Current(
    val total: Int,
    val reading: Int,
    val listening: Int,
  )

  data class Goal(
    val total: Int,
    val reading: Int,
    val listening: Int,
  )

  data class Data(
    val setToeicUserScore: SetToeicUserScore,
  ) : z_2.a_2

  data class Score(
    val current: Current,
    val goal: Goal,
  )

  data class SetToeicUserScore(
    val score: Score,
  )

  @Throws(IOException::class)
  override fun a(writer: g_2, customScalarAdapters: q_2) =
      ToeicUserScoreAdapter.toJson(writer, customScalarAdapters, this)

  /**
   * Reads the returned current and goal scores; all fields are non-null Ints.
   */
  override fun b(): b_2<Data> = d_2.d(SetToeicUserScoreDataAdapter)

  override fun c(): String =
      "eb10e396c99827129de9969ad88fae4254fcaf59a2187c28b87f4338b369e2ff"

  override fun d(): String = Companion.document

  /**
   * Lower-case first letter matches the operation name in the document.
   */
  override fun name(): String = "setToeicUserScore"

  companion object {
    /**
     * GraphQL mutation document
     */
    val document: String
      get() = "mutation setToeicUserScore(\$toeicUserScore: SetToeicUserScoreInput!) { setToeicUserScore(input: \$toeicUserScore) { score { current { total reading listening } goal { total reading listening } } } }"
  }
}
