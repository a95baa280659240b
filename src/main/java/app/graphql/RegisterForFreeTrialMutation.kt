/*
 * Describes a GraphQL mutation that calls forceRegisterForFreeTrial with a length in seconds and
 * reads back the resulting subscription status, trial flag and expiry time. SecondsInputAdapter
 * writes the seconds variable, and the adapter from adapter() parses the reply into Data. The
 * instance document() returns the same text as the companion's document().
 */
package app.graphql

import com.apollographql.apollo3.api.obj
import app.graphql.adapter.ForceRegisterAdapter
import app.graphql.adapter.SecondsInputAdapter
import app.study.input.SubscriptionStatus
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter

data class RegisterForFreeTrialMutation(
    val seconds: Int,
) : Mutation<RegisterForFreeTrialMutation.Data> {

    companion object {
        fun document(): String = "mutation RegisterForFreeTrial(${'$'}seconds: Int!) { forceRegisterForFreeTrial(seconds: ${'$'}seconds) { status isTrial expiresUnixTimeMs } }"
    }

    override fun id(): String = "7c09f5b89c6645f7b6f3f2349e2b3a48fb293e4a9fd0c5cc2536f90ce15d6ac9"
    override fun document(): String = Companion.document()
    override fun rootField() = operationRootField("Mutation")
    override fun name(): String = "RegisterForFreeTrial"

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) = SecondsInputAdapter.toJson(writer, customScalarAdapters, this)

    override fun adapter(): Adapter<Data> = ForceRegisterAdapter.obj(false)

    data class Data(
        val forceRegisterForFreeTrial: ForceRegisterForFreeTrial,
    ) : Mutation.Data

    data class ForceRegisterForFreeTrial(
        val status: SubscriptionStatus,
        val isTrial: Boolean?,
        val expiresUnixTimeMs: Long?,
    )
}
