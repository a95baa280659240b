/*
 * Defines a GraphQL mutation that forces a user's subscription status to the given value and reads
 * back the status the server returns. input is the only variable, and InputObjectAdapter writes
 * it. adapter() decodes the reply into Data.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.obj
import app.graphql.adapter.ForceChangeSubscriptionStatusAdapter
import app.graphql.adapter.InputObjectAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import app.study.input.SubscriptionStatus

data class SaveForceChangeUserSubscriptionStatusMutation(
  val input: SubscriptionStatus
) : Mutation<SaveForceChangeUserSubscriptionStatusMutation.Data> {
  override fun rootField() = operationRootField("Mutation")
  override fun name(): String = "SaveForceChangeUserSubscriptionStatus"

  override fun id(): String =
      "a02ed3abf1902ed64376a71c0231b7c17bdc3993621aa5efed24fcdad594a0c4"

  override fun document(): String = Companion.document

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    InputObjectAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun adapter(): Adapter<Data> =
      ForceChangeSubscriptionStatusAdapter.obj()

  companion object {
    // The variable is named input in the text but is fed to the status argument. Its declared
    // type, UserSubscriptionStatus, is the schema's name, while the Kotlin side carries the value
    // as SubscriptionStatus.
    val document: String =
        "mutation SaveForceChangeUserSubscriptionStatus(${'$'}input: UserSubscriptionStatus!) { forceChangeUserSubscriptionStatus(status: ${'$'}input) { status } }"
  }

  data class Data(
    val forceChangeUserSubscriptionStatus: ForceChangeUserSubscriptionStatus
  ) : Mutation.Data

  data class ForceChangeUserSubscriptionStatus(
    val status: SubscriptionStatus
  )
}
