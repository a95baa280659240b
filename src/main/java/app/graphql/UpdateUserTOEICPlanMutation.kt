/*
 * Defines a GraphQL mutation that updates a user's TOEIC plan. ExamGoalAdapter writes the five
 * variables, and UpdateUserToeicPlanDataAdapter reads back only the updated plan's id and
 * examDate. The caller must supply id, goalTotalScore and examDate. readingScore and
 * listeningScore may be Optional.Absent to leave them out of the request.
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.ExamGoalAdapter
import app.graphql.adapter.UpdateUserToeicPlanDataAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException

/**
 * readingScore and listeningScore are Optional-wrapped because the document declares them as nullable
 * Int; goalTotalScore and examDate are required.
 */
@Suppress("NAME_SHADOWING", "unused")
data class UpdateUserTOEICPlanMutation(
  val id: String,
  val readingScore: Optional<Int?>,
  val listeningScore: Optional<Int?>,
  val goalTotalScore: Int,
  val examDate: String,
) : Mutation<UpdateUserTOEICPlanMutation.Data> {
  // Operation id
  override fun id(): String = "38c59ce36c1cdd6f1a7ef93f57851371f1b571c5e97013387d0648f6ef771214"

  // Operation document
  override fun document(): String = operationDocument

  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "updateUserTOEICPlan"

  // Writes the operation variables
  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Receives the mutation itself as the value to write.
    ExamGoalAdapter.toJson(writer, customScalarAdapters, this)
  }

  // Response adapter
  override fun adapter(): Adapter<Data> = UpdateUserToeicPlanDataAdapter.obj(false)

  data class Data(
    val updateUserTOEICPlan: UpdateUserTOEICPlan,
  ) : Mutation.Data

  /**
   * Only id and examDate are selected, so the scores that were sent are not echoed back.
   */
  data class UpdateUserTOEICPlan(
    val id: String,
    val examDate: String,
  )

  companion object {
    /**
     * examDate is declared as the custom scalar Date in the document, but it is held as a plain
     * String here and in the response.
     */
    val operationDocument: String
      get() = "mutation updateUserTOEICPlan(${'$'}id: ID!, ${'$'}readingScore: Int, ${'$'}listeningScore: Int, ${'$'}goalTotalScore: Int!, ${'$'}examDate: Date!) { updateUserTOEICPlan(id: ${'$'}id, readingScore: ${'$'}readingScore, listeningScore: ${'$'}listeningScore, goalTotalScore: ${'$'}goalTotalScore, examDate: ${'$'}examDate) { id examDate } }"
  }
}
