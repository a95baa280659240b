package app.graphql

import app.graphql.adapter.ExamGoalAdapter
import app.graphql.adapter.UpdateUserToeicPlanDataAdapter
import f4.E_2
import f4.b_2
import f4.d_2
import f4.q_2
import f4.z_2
import j4.g_2
import java.io.IOException

/**
 * readingScore and listeningScore are E_2-wrapped because the document declares them as nullable
 * Int; goalTotalScore and examDate are required.
 */
@Suppress("NAME_SHADOWING", "unused")
data class UpdateUserTOEICPlanMutation(
  val id: String,
  val readingScore: E_2<Int?>,
  val listeningScore: E_2<Int?>,
  val goalTotalScore: Int,
  val examDate: String,
) : z_2<UpdateUserTOEICPlanMutation.Data> {
  // Operation id
  override fun c(): String = "38c59ce36c1cdd6f1a7ef93f57851371f1b571c5e97013387d0648f6ef771214"

  // Operation document
  override fun d(): String = operationDocument

  override fun name(): String = "updateUserTOEICPlan"

  // Writes the operation variables
  @Throws(IOException::class)
  override fun a(writer: g_2, customScalarAdapters: q_2) {
    // ExamGoalAdapter writes every constructor field under the names used in the document.
    ExamGoalAdapter.toJson(writer, customScalarAdapters, this)
  }

  // Response adapter
  override fun b(): b_2<Data> = d_2.d(UpdateUserToeicPlanDataAdapter, false, 1, null)

  data class Data(
    val updateUserTOEICPlan: UpdateUserTOEICPlan,
  ) : z_2.a_2

  /**
   * The result selects only id and examDate, so other plan fields are not echoed back.
   */
  data class UpdateUserTOEICPlan(
    val id: String,
    val examDate: String,
  )

  companion object {
    /**
     * examDate is sent as a plain String for the Date! scalar, so its format must match what the
     * server parses.
     */
    val operationDocument: String
      get() = "mutation updateUserTOEICPlan(${'$'}id: ID!, ${'$'}readingScore: Int, ${'$'}listeningScore: Int, ${'$'}goalTotalScore: Int!, ${'$'}examDate: Date!) { updateUserTOEICPlan(id: ${'$'}id, readingScore: ${'$'}readingScore, listeningScore: ${'$'}listeningScore, goalTotalScore: ${'$'}goalTotalScore, examDate: ${'$'}examDate) { id examDate } }"
  }
}
