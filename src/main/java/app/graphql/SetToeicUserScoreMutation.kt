/*
 * Declares a GraphQL mutation that saves a TOEIC score from one input object and reads back the
 * stored current and goal scores. ToeicUserScoreAdapter writes the input as the only variable.
 * SetToeicUserScoreDataAdapter decodes the reply into Data, whose nested classes follow the score
 * selection in the document.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.SetToeicUserScoreDataAdapter
import app.graphql.adapter.ToeicUserScoreAdapter
import app.study.input.SetToeicUserScoreInput as ToeicScoreGoalInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

data class SetToeicUserScoreMutation(
  val toeicUserScore: ToeicScoreGoalInput,
) : Mutation<SetToeicUserScoreMutation.Data> {
  /**
   * Current and Goal have the same shape, total, reading and listening as integers, but stay
   * separate types, one for each field in the selection.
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
  ) : Mutation.Data

  data class Score(
    val current: Current,
    val goal: Goal,
  )

  data class SetToeicUserScore(
    val score: Score,
  )

  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
      ToeicUserScoreAdapter.toJson(writer, customScalarAdapters, this)

  override fun adapter(): Adapter<Data> = SetToeicUserScoreDataAdapter.obj()

  override fun id(): String =
      "eb10e396c99827129de9969ad88fae4254fcaf59a2187c28b87f4338b369e2ff"

  override fun document(): String = Companion.document

  override fun rootField() = operationRootField("Mutation")
  /**
   * Matches the operation name in the document, including its lowercase first letter.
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
